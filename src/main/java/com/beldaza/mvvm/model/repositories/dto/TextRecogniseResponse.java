/*
 * Gson fills this reply from the bot's JSON: each field is read from the key named in its
 * @SerializedName, and a key missing from the reply leaves objects and lists null and long indexes
 * 0. The nested classes mirror the parts of the reply, and callers read them through getters. Only
 * Data has setters, while Item and Button have constructors that take every field. Data, Item and
 * Button are Serializable, so a Data with its lists can be written as one Java object. Item and
 * Button are also Parcelable, and each writes and reads its fields in one matching order.
 */
package com.beldaza.mvvm.model.repositories.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One bot reply. The bot answers with an array of these; "type" decides which of the other fields
 * are filled (Text: variants, parameters, possibleActions, keyboard; Data: parameter, data;
 * Image/Video/Audio: url; Location: lat, lon; Payment: itemUid, parameters, possibleActions,
 * keyboard).
 */
public class TextRecogniseResponse {
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("parameter")
    private String parameter;
    /**
     * Nested object, left null whenever the reply has no data key.
     */
    @Expose
    @SerializedName("data")
    private Data data;
    @Expose
    @SerializedName("url")
    private String url;
    /**
     * Coordinates stay the text the bot sent, so any number parsing is up to the reader.
     */
    @Expose
    @SerializedName("lat")
    private String lat;
    @Expose
    @SerializedName("lon")
    private String lon;
    @Expose
    @SerializedName("parameters")
    private List<Parameter> parameters;
    @Expose
    @SerializedName("possibleActions")
    private List<String> possibleActions;
    @Expose
    @SerializedName("keyboard")
    private List<KeyboardRow> keyboard;
    @Expose
    @SerializedName("itemUid")
    private String itemUid;
    @Expose
    @SerializedName("variants")
    private List<Variant> variants;

    public String getType() {
        return type;
    }

    public String getParameter() {
        return parameter;
    }

    public Data getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    /**
     * Each list getter hands back the list Gson built, or null when the key is missing; no empty
     * default is set.
     */
    public List<Parameter> getParameters() {
        return parameters;
    }

    public List<String> getPossibleActions() {
        return possibleActions;
    }

    public List<KeyboardRow> getKeyboard() {
        return keyboard;
    }

    public String getItemUid() {
        return itemUid;
    }

    public List<Variant> getVariants() {
        return variants;
    }

    /**
     * One form of the reply text. uid names the form: MARKDOWN and IOS_NATIVE carry text,
     * AMAZON_POLLY carries voice as base64 mp3.
     */
    public static class Variant {
        @Expose
        @SerializedName("uid")
        private String uid;
        @Expose
        @SerializedName("text")
        private String text;
        @Expose
        @SerializedName("voice")
        private String voice;

        public String getUid() {
            return uid;
        }

        public String getText() {
            return text;
        }

        public String getVoice() {
            return voice;
        }
    }

    /**
     * A key/value pair such as ExpectsLanguage, EnableAD or WizardActions.
     */
    public static class Parameter {
        @Expose
        @SerializedName("uid")
        private String uid;
        /**
         * Kept as a string whatever it stands for, so a flag or a number must be parsed by whoever
         * reads it.
         */
        @Expose
        @SerializedName("value")
        private String value;

        public String getUid() {
            return uid;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Rows and their buttons are shown in ascending index order.
     */
    public static class KeyboardRow {
        /**
         * A missing index reads as 0, so rows that lack one all sort to the front together.
         */
        @Expose
        @SerializedName("index")
        private long index;
        @Expose
        @SerializedName("buttons")
        private List<KeyboardButton> buttons;

        public long getIndex() {
            return index;
        }

        public List<KeyboardButton> getButtons() {
            return buttons;
        }
    }

    public static class KeyboardButton {
        /**
         * Same default as the row index: 0 when the key is absent.
         */
        @Expose
        @SerializedName("index")
        private long index;
        @Expose
        @SerializedName("text")
        private String text;
        @Expose
        @SerializedName("url")
        private String url;

        public long getIndex() {
            return index;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Payload of a "Data" (slider) reply. Serializable because it travels inside
     * ChatMessageBotData.
     */
    public static class Data implements Serializable {
        @Expose
        @SerializedName("uid")
        private String uid;
        @Expose
        @SerializedName("description")
        private String description;
        @Expose
        @SerializedName("imageUrl")
        private String imageUrl;
        @Expose
        @SerializedName("buttons")
        private List<Button> buttons;
        @Expose
        @SerializedName("items")
        private List<Item> items;

        /**
         * The empty constructor and the setters let code fill a Data field by field, not only
         * through Gson.
         */
        public Data() {
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public List<Button> getButtons() {
            return buttons;
        }

        /**
         * Stores the given list itself, so later changes to that list show through this Data.
         */
        public void setButtons(List<Button> buttons) {
            this.buttons = buttons;
        }

        public List<Item> getItems() {
            return items;
        }

        public void setItems(List<Item> items) {
            this.items = items;
        }
    }

    /**
     * One slider page. Parcelable for the slider dialog's saved state.
     */
    public static class Item implements Parcelable, Serializable {
        /**
         * Item and Button must be Serializable as well, or writing a Data that holds them fails
         * with NotSerializableException.
         */
        @Expose
        @SerializedName("uid")
        private String uid;
        @Expose
        @SerializedName("description")
        private String description;
        @Expose
        @SerializedName("imageUrl")
        private String imageUrl;
        @Expose
        @SerializedName("buttons")
        private List<Button> buttons;

        public Item(String uid, String description, String imageUrl, List<Button> buttons) {
            this.uid = uid;
            this.description = description;
            this.imageUrl = imageUrl;
            this.buttons = buttons;
        }

        /**
         * Reads uid, description and imageUrl, then builds the buttons through Button.CREATOR.
         */
        protected Item(Parcel in) {
            uid = in.readString();
            description = in.readString();
            imageUrl = in.readString();
            // A null list written by writeTypedList comes back null here, not as an empty list.
            buttons = in.createTypedArrayList(Button.CREATOR);
        }

        /**
         * Android looks up this static CREATOR to rebuild Items from a parcel, including inside
         * typed lists and saved state.
         */
        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                return new Item(in);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 because an Item holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same order as the Parcel constructor reads.
            dest.writeString(uid);
            dest.writeString(description);
            dest.writeString(imageUrl);
            // Each Button in the list is written by its own writeToParcel.
            dest.writeTypedList(buttons);
        }

        public String getUid() {
            return uid;
        }

        public String getDescription() {
            return description;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public List<Button> getButtons() {
            return buttons;
        }
    }

    /**
     * A slider button. type is Simple or Link (link then holds the address); uid MORE opens the
     * items.
     */
    public static class Button implements Parcelable, Serializable {
        @Expose
        @SerializedName("text")
        private String text;
        @Expose
        @SerializedName("uid")
        private String uid;
        @Expose
        @SerializedName("link")
        private String link;
        @Expose
        @SerializedName("type")
        private String type;

        /**
         * Argument order is text, uid, link, type, the same order the parcel uses.
         */
        public Button(String text, String uid, String link, String type) {
            this.text = text;
            this.uid = uid;
            this.link = link;
            this.type = type;
        }

        /**
         * Reads the four strings in the order writeToParcel writes them; changing one side without
         * the other shifts every field.
         */
        protected Button(Parcel in) {
            text = in.readString();
            uid = in.readString();
            link = in.readString();
            type = in.readString();
        }

        public static final Creator<Button> CREATOR = new Creator<Button>() {
            @Override
            public Button createFromParcel(Parcel in) {
                return new Button(in);
            }

            @Override
            public Button[] newArray(int size) {
                return new Button[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeString(uid);
            dest.writeString(link);
            dest.writeString(type);
        }

        public String getText() {
            return text;
        }

        public String getUid() {
            return uid;
        }

        public String getLink() {
            return link;
        }

        public String getType() {
            return type;
        }
    }
}
