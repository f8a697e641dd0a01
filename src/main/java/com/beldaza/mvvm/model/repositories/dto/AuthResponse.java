/*
 * Holds the messenger id and messenger type pair that AuthRepositoryImpl builds from a Firebase
 * instance token, with Gson JSON names matching the field names.
 */
package com.beldaza.mvvm.model.repositories.dto;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthResponse {
    @Expose
    @SerializedName("messengerId")
    private String messengerId;
    @Expose
    @SerializedName("messengerType")
    private String messengerType;

    public AuthResponse() {
    }

    public AuthResponse(String messengerId, String messengerType) {
        this.messengerId = messengerId;
        this.messengerType = messengerType;
    }

    /**
     * Null when the no-argument constructor was used and no setter ran, or when the parsed JSON
     * lacks the key.
     */
    @Nullable
    public String getMessengerId() {
        return messengerId;
    }

    public void setMessengerId(String messengerId) {
        this.messengerId = messengerId;
    }

    @Nullable
    public String getMessengerType() {
        return messengerType;
    }

    public void setMessengerType(String messengerType) {
        this.messengerType = messengerType;
    }
}
