/*
 * Gson result shape with Success and Message. Unlike LoginResult, MyModel here stays a raw String
 * for the caller to parse.
 */
package com.sl.carrier.bean;

public class BaseBack {
    private boolean Success;
    private String Message;
    private MyJsonModelBean MyJsonModel;

    public boolean getSuccess() {
        return Success;
    }

    public String getMessage() {
        return Message;
    }

    public MyJsonModelBean getMyJsonModel() {
        return MyJsonModel;
    }

    public static class MyJsonModelBean {
        private String MyModel;

        public String getMyModel() {
            return MyModel;
        }
    }
}
