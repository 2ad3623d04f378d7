package com.beldalix.salezshark.features.mytask.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.beldalix.salezshark.features.dashboard.activity.Updateable;
import com.beldalix.salezshark.features.mytask.fragment.CancelledTaskFragment;
import com.beldalix.salezshark.features.mytask.fragment.CompletedTaskFragment;
import com.beldalix.salezshark.features.mytask.fragment.MyAllTasksFragment;
import com.beldalix.salezshark.features.mytask.fragment.OpenTaskFragment;
import com.beldalix.salezshark.features.mytask.fragment.OverdueTaskFragment;
import com.beldalix.salezshark.features.mytask.fragment.RescheduledTaskFragment;

/**
 * Supplies the my-tasks tab pages, in the tab order of MyTaskFragment; every getItem call builds a
 * fresh fragment.
 */
public class MyTaskAdapter extends FragmentStatePagerAdapter {

    private int noOfTabs;

    public MyTaskAdapter(FragmentManager fm, int noOfTabs) {
        super(fm);
        this.noOfTabs = noOfTabs;
    }

    @Override
    public int getCount() {
        return noOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // 0 all, 1 open, 2 overdue, 3 completed, 4 rescheduled, 5 cancelled. Any other position
        // returns null.
        switch (position) {
            case 0:
                return new MyAllTasksFragment();
            case 1:
                return new OpenTaskFragment();
            case 2:
                return new OverdueTaskFragment();
            case 3:
                return new CompletedTaskFragment();
            case 4:
                return new RescheduledTaskFragment();
            case 5:
                return new CancelledTaskFragment();
            default:
                return null;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // notifyDataSetChanged (MyTaskFragment.onResume) asks this for every page that is alive:
        // the page reloads its list in place and keeps its position.
        if (object instanceof Updateable) {
            ((Updateable) object).update();
        }
        return super.getItemPosition(object);
    }
}
