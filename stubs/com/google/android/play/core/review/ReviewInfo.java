// Stand-in for Google Play's in-app review token.
package com.google.android.play.core.review;

public class ReviewInfo {

    ReviewInfo() {
    }
}
