package com.beldalix.salezshark.features.shared.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

/**
 * Connects DocumentsActivity to its two views: the search starts from the window's decor view
 * unless a root is given, ll_document is looked up as a required LinearLayout and
 * ll_empty_documents as a required TextView, and unbind clears both fields and the target, so a
 * second unbind throws.
 */
public class DocumentsActivity_ViewBinding implements Unbinder {
    private DocumentsActivity target;
    public DocumentsActivity_ViewBinding(DocumentsActivity target) {
        this(target, target.getWindow().getDecorView());
    }
    public DocumentsActivity_ViewBinding(DocumentsActivity target, View source) {
        this.target = target;
        target.layoutDocuments = Utils.findRequiredViewAsType(source, R.id.ll_document, "field 'layoutDocuments'", LinearLayout.class);
        target.noDocumentTextView = Utils.findRequiredViewAsType(source, R.id.ll_empty_documents, "field 'noDocumentTextView'", TextView.class);
    }
    @Override
    public void unbind() {
        DocumentsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.layoutDocuments = null;
        target.noDocumentTextView = null;
    }
}
