/*
 * Every public call here ends in one log line through log. The model classes only gather values so
 * that their toString can show them, and a TreeMap prints keys in sorted order rather than
 * insertion order.
 */
package com.igaworks.v2.core;

import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the AdBrix analytics SDK (not served): an ad and attribution service, not rebuilt.
 * Each call only logs the event (tag "AdBrixRm") with its attributes.
 */
public final class AdBrixRm {
    private static final String TAG = "AdBrixRm";

    private AdBrixRm() {}

    static void log(String event, Object detail) {
        Log.i(TAG, event + " " + detail);
    }

    public static void login(String userId) { log("login", userId); }

    public static void logout() { log("logout", ""); }

    public static void event(String eventName, AttrModel attrModel) { log(eventName, attrModel); }

    public enum CommonSignUpChannel { Kakao, Naver, Google, Facebook, AppleId, ETC }

    public enum CommercePaymentMethod { CreditCard, BankTransfer, MobilePayment, ETC }

    public enum Currency { KR_KRW }

    public static class AttrModel {
        private final Map<String, Object> attrs = new TreeMap<>();

        public AttrModel setAttrs(String key, String value) {
            attrs.put(key, value);
            return this;
        }

        @Override
        public String toString() { return attrs.toString(); }
    }

    public static class CommonProperties {
        public static class SignUp {
            private AttrModel attrModel;

            public SignUp setAttrModel(AttrModel attrModel) {
                this.attrModel = attrModel;
                return this;
            }

            @Override
            public String toString() { return String.valueOf(attrModel); }
        }
    }

    public static class GameProperties {
        public static class TutorialComplete {
            private boolean isSkip;
            private AttrModel attrModel;

            public TutorialComplete setIsSkip(boolean isSkip) {
                this.isSkip = isSkip;
                return this;
            }

            public TutorialComplete setAttrModel(AttrModel attrModel) {
                this.attrModel = attrModel;
                return this;
            }

            @Override
            public String toString() { return "skip=" + isSkip + " " + attrModel; }
        }
    }

    public static class CommerceCategoriesModel {
        private String category;

        public CommerceCategoriesModel setCategory(String category) {
            this.category = category;
            return this;
        }

        @Override
        public String toString() { return category; }
    }

    public static class CommerceProductModel {
        private final Map<String, Object> values = new TreeMap<>();

        private CommerceProductModel put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public CommerceProductModel setProductID(String id) { return put("productId", id); }
        public CommerceProductModel setProductName(String name) { return put("productName", name); }
        public CommerceProductModel setPrice(double price) { return put("price", price); }
        public CommerceProductModel setQuantity(int quantity) { return put("quantity", quantity); }
        public CommerceProductModel setDiscount(double discount) { return put("discount", discount); }
        public CommerceProductModel setCurrency(Currency currency) { return put("currency", currency); }
        public CommerceProductModel setCategory(CommerceCategoriesModel category) { return put("category", category); }
        public CommerceProductModel setAttrModel(AttrModel attrModel) { return put("attr", attrModel); }

        @Override
        public String toString() { return values.toString(); }
    }

    public static class Common {
        public static void signUp(CommonSignUpChannel channel, CommonProperties.SignUp signUp) {
            log("signUp", channel + " " + signUp);
        }

        /**
         * The attrModel argument is left out of the log line here, whereas the SDK sends it along
         * with the purchase event.
         */
        public static void purchase(String orderId, List<CommerceProductModel> products, double orderSales,
                double discount, double deliveryCharge, CommercePaymentMethod method, AttrModel attrModel) {
            log("purchase", orderId + " " + products + " " + orderSales + " " + discount + " " + deliveryCharge + " " + method);
        }
    }

    public static class Game {
        public static void tutorialComplete(GameProperties.TutorialComplete properties) {
            log("tutorialComplete", properties);
        }
    }

    public static class Commerce {
        public static void paymentInfoAdded(AttrModel attrModel) { log("paymentInfoAdded", attrModel); }
    }
}
