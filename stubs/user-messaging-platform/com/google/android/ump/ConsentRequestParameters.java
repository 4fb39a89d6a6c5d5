// Stand-in for the User Messaging Platform SDK (com.google.android.ump), not the real SDK: used because Maven Central does not serve it.
package com.google.android.ump;

public class ConsentRequestParameters {
    ConsentRequestParameters() {}

    public static class Builder {
        /**
         * The value is ignored in this stub; the SDK sends it with the request.
         */
        public Builder setTagForUnderAgeOfConsent(boolean value) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
