package com.belnerel.newproductdytt.entity;

import java.util.List;

/**
 * A recognised business card. Each field is a list of values found on the card; position holds
 * the corners of the value on the picture as "x,y,x,y,...".
 */
public class VCard {
    /**
     * Field names must equal the JSON keys Gson fills, which is why formatted_name keeps its
     * underscore. A list stays null when its key is absent from the result.
     */
    private List<Value<String>> email;
    private List<Value<String>> formatted_name;
    private List<Value<Item>> organization;
    private List<Value<Item>> telephone;
    private List<Value<String>> title;
    private List<Value<Item>> label;

    public List<Value<String>> getEmail() {
        return email;
    }

    public List<Value<String>> getFormatted_name() {
        return formatted_name;
    }

    public List<Value<Item>> getOrganization() {
        return organization;
    }

    public List<Value<Item>> getTelephone() {
        return telephone;
    }

    public List<Value<String>> getTitle() {
        return title;
    }

    public List<Value<Item>> getLabel() {
        return label;
    }

    /** One value: the text itself, or an Item for an organization, telephone or label. */
    public static class Value<T> {
        private T item;
        /**
         * For example "10,20,110,20,110,60,10,60" gives four corners, each an x and a y.
         */
        private String position;

        public T getItem() {
            return item;
        }

        public String getPosition() {
            return position;
        }
    }

    /** An organization has a name, a telephone a number, a label an address. */
    public static class Item {
        private String name;
        private String number;
        private String address;

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

        public String getAddress() {
            return address;
        }
    }
}
