// Stand-in for Kuaishou's sign-in SDK (not served): a sign-in request.
package com.kwai.auth.login.kwailogin;

public class KwaiAuthRequest {
    public String state;
    public String authMode;
    public int loginType;
    public String[] platforms = new String[0];

    public static class Builder {
        private final KwaiAuthRequest request = new KwaiAuthRequest();

        public Builder setState(String state) {
            request.state = state;
            return this;
        }

        public Builder setAuthMode(String authMode) {
            request.authMode = authMode;
            return this;
        }

        public Builder setLoginType(int loginType) {
            request.loginType = loginType;
            return this;
        }

        public Builder setPlatformArray(String[] platforms) {
            request.platforms = platforms;
            return this;
        }

        public KwaiAuthRequest build() {
            return request;
        }
    }
}
