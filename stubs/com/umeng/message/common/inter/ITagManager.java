// Stand-in for Umeng push (com.umeng.message.common.inter) ITagManager: device tags used to target
// pushes.
package com.umeng.message.common.inter;

public interface ITagManager {

    void addTags(TCallBack callback, String... tags);

    interface TCallBack {
        void onMessage(boolean isSuccess, Result result);
    }

    class Result {
        public String status;
        public int remain;

        public Result(String status, int remain) {
            this.status = status;
            this.remain = remain;
        }

        @Override
        public String toString() {
            return "Result{status=" + status + ", remain=" + remain + "}";
        }
    }
}
