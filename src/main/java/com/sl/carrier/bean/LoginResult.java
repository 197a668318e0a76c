/*
 * Gson shape of the login reply that LoginSubscriber parses from EncryptionJson: a success flag, a
 * message, and the carrier under MyJsonModel.MyModel.
 */
package com.sl.carrier.bean;

public class LoginResult {
    private boolean IsSuccess;
    private String Message;
    private MyJsonModelBean MyJsonModel;

    /**
     * Returns false when the key is absent, which LoginSubscriber treats as a failed login.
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

        //登录的承运人, 存储为"json"
        public static class MyModelBean {
            /**
             * These field names are the json keys both when read from the server and when Gson
             * writes the carrier back into the json pref, so renaming a field changes both.
             */
            private String OwnerTel;
            private String VehicleNumber;
            private boolean IsOtherTransport;
            private boolean IsInputVehicle;

            public String getOwnerTel() {
                return OwnerTel;
            }

            public String getVehicleNumber() {
                return VehicleNumber;
            }

            /**
             * Only the vehicle number and the two flags have setters, and OwnerTel has none.
             */
            public void setVehicleNumber(String vehicleNumber) {
                this.VehicleNumber = vehicleNumber;
            }

            public boolean isOtherTransport() {
                return IsOtherTransport;
            }

            public void setOtherTransport(boolean otherTransport) {
                this.IsOtherTransport = otherTransport;
            }

            public boolean isInputVehicle() {
                return IsInputVehicle;
            }

            public void setInputVehicle(boolean inputVehicle) {
                this.IsInputVehicle = inputVehicle;
            }
        }
    }
}
