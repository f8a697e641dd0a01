/*
 * Describes one request body for text recognition, serialized by Gson under the names in
 * @SerializedName. The first constructor fills the fields for a text message and the second fills
 * those for a payment result, so each instance carries only one of the two groups and the other
 * fields stay null unless a setter fills them. The @StringDef annotations limit type and
 * paymentStatus to the listed constants at lint time only, with no check when the code runs.
 */
package com.beldaza.mvvm.model.repositories.dto;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// first constructor - send text message, second - send payment
public class TextRecogniseRequest {
    /**
     * Source-retained, so it serves only lint checks on the constructors' type parameter; any
     * String still compiles and is sent as is.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({MESSAGE_TYPE_TEXT, MESSAGE_TYPE_MASTER_SCREEN_SLIDER_RESULT, MESSAGE_TYPE_COMPLETE_PAYMENT})
    public @interface MessageRequestType {
    }

    public static final String MESSAGE_TYPE_TEXT = "Text";
    public static final String MESSAGE_TYPE_MASTER_SCREEN_SLIDER_RESULT = "MasterScreenSliderResult";
    public static final String MESSAGE_TYPE_COMPLETE_PAYMENT = "CompletePayment";

    /**
     * Same lint-only check, here for the payment status passed to the payment constructor and to
     * setPaymentStatus.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({PAYMENT_STATUS_SUCCESS, PAYMENT_STATUS_FAIL, PAYMENT_STATUS_CANCELLED})
    public @interface PaymentStatus {
    }

    public static final String PAYMENT_STATUS_SUCCESS = "Success";
    public static final String PAYMENT_STATUS_FAIL = "Fail";
    public static final String PAYMENT_STATUS_CANCELLED = "Cancelled";

    @Expose
    @SerializedName("messengerId")
    private String messengerId;
    @Expose
    @SerializedName("messengerType")
    private String messengerType;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("language")
    private String language;
    @Expose
    @SerializedName("text")
    private String text;
    /**
     * Serialized as messengerSubType with a capital T, unlike the Java field name; set only by the
     * payment constructor or its setter.
     */
    @Expose
    @SerializedName("messengerSubType")
    private String messengerSubtype;

    //payments
    @Expose
    @SerializedName("status")
    private String paymentStatus;
    /**
     * Sent under the key tokenId and may be null, since both the payment constructor and
     * setPaymentToken accept null.
     */
    @Expose
    @SerializedName("tokenId")
    private String paymentToken;
    //end payments

    public TextRecogniseRequest(@NonNull String messengerId,
                                @NonNull String messengerType,
                                @NonNull @MessageRequestType String type,
                                @NonNull String language,
                                @NonNull String text) {
        // Leaves messengerSubtype, paymentStatus and paymentToken null.
        this.messengerId = messengerId;
        this.messengerType = messengerType;
        this.type = type;
        this.language = language;
        this.text = text;
    }

    public TextRecogniseRequest(@NonNull String messengerId,
                                @NonNull String messengerType,
                                @NonNull String messengerSubtype,
                                @NonNull @MessageRequestType String type,
                                @NonNull @PaymentStatus String paymentStatus,
                                @Nullable String paymentToken) {
        // Leaves language and text null, so a payment request carries only the messenger fields,
        // the subtype, the type and the payment outcome.
        this.messengerId = messengerId;
        this.messengerType = messengerType;
        this.messengerSubtype = messengerSubtype;
        this.type = type;
        this.paymentStatus = paymentStatus;
        this.paymentToken = paymentToken;
    }

    public String getMessengerId() {
        return messengerId;
    }

    public void setMessengerId(String messengerId) {
        this.messengerId = messengerId;
    }

    public String getMessengerType() {
        return messengerType;
    }

    public void setMessengerType(String messengerType) {
        this.messengerType = messengerType;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(@NonNull String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    public void setPaymentToken(@Nullable String paymentToken) {
        this.paymentToken = paymentToken;
    }

    public String getMessengerSubtype() {
        return messengerSubtype;
    }

    public void setMessengerSubtype(String messengerSubtype) {
        this.messengerSubtype = messengerSubtype;
    }
}
