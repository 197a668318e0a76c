/*
 * Gson shape of the image validation code reply: IsSuccess and Message at the top level, and
 * ValidateCode plus ImageUrl under MyJsonModel.MyModel.
 */
package com.sl.carrier.bean;

public class GetImageResult {
    private boolean IsSuccess;
    private String Message;
    private MyJsonModelBean MyJsonModel;

    /**
     * Gson leaves a missing IsSuccess false and a missing MyJsonModel null, so check success
     * before walking into the model.
     */
    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public String getMessage() {
        return Message;
    }

    public MyJsonModelBean getMyJsonModel() {
        return MyJsonModel;
    }

    public static class MyJsonModelBean {
        private MyModelBean MyModel;

        public MyModelBean getMyModel() {
            return MyModel;
        }

        public static class MyModelBean {
            private String ValidateCode;
            //data:image/jpg;base64,...
            private String ImageUrl;

            public String getValidateCode() {
                return ValidateCode;
            }

            public String getImageUrl() {
                return ImageUrl;
            }
        }
    }
}
