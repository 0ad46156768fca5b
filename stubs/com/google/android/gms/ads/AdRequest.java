// Stand-in for Google Mobile Ads' AdRequest: it keeps the extras and the child-directed tag.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    private final Bundle extras;
    private final boolean childDirected;

    private AdRequest(Builder builder) {
        extras = builder.extras;
        childDirected = builder.childDirected;
    }

    public static class Builder {
        private Bundle extras = new Bundle();
        private boolean childDirected;

        /**
         * Ignores the adapter class; the real builder keys extras by adapter class.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            extras = networkExtras;
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean tag) {
            childDirected = tag;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
