/*
 * Groups the integer codes exchanged with the game: pay-mode selectors read by WelnoVik.init, pay
 * results passed to onPayResult, and role-info data types.
 */
package com.welnovik;

public class TanVanCode {

    public static class OpenPayTypeCode {
        public static int THIRD_TYPE=10001;
        public static int ALL_TYPE=10002;
    }

    public static class PayResultCode {
        /**
         * PaySuccess shares 10001 with THIRD_TYPE, so a code means something only within its own
         * group.
         */
        public static int PaySuccess=10001;
        public static int PayFail=10002;
        public static int PayCancel=10003;
    }

    public static class UploadUserInfo_DataTypeCode {
        public static int ChoiceServer=1;
        public static int CreateRole=2;
        public static int EnterGame=3;
        public static int LevelUp=4;
        public static int ExitGame=5;
    }

}
