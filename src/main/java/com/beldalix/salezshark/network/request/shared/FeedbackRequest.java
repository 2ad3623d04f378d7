/*
 * Carries a user id and a rating; the one-argument constructor leaves ratingValue at 0.0.
 */
package com.beldalix.salezshark.network.request.shared;

public class FeedbackRequest {
    private long userId;
    private float ratingValue;

    public FeedbackRequest(long userId) {
        this.userId = userId;
    }

    public FeedbackRequest(long userId, float ratingValue) {
        this.userId = userId;
        this.ratingValue = ratingValue;
    }
}
