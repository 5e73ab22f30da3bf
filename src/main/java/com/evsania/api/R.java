package com.evsania.api;

public final class R {

    private R() {
        //does nothing
    }

    public static final class string {
        public static int app_name = 2131820669;

        private string() {
            //does nothing
        }
    }
}
