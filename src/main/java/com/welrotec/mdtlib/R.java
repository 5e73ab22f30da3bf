package com.welrotec.mdtlib;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher = 2131231212;
    }

    public static final class layout {
        private layout() {}

        public static int main = 2131492949;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131820669;
        public static int hello = 2131821688;
        public static int no_permission_to_call = 2131822066;
    }
}
