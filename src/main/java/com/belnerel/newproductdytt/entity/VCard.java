package com.belnerel.newproductdytt.entity;

import java.util.List;

/**
 * A recognised business card. Each field is a list of values found on the card; position holds
 * the corners of the value on the picture as "x,y,x,y,...".
 */
public class VCard {
    private List<TextBean> email;
    private List<TextBean> formatted_name;
    private List<OrganizationBean> organization;
    private List<TelephoneBean> telephone;
    private List<TextBean> title;
    private List<LabelBean> label;

    public List<TextBean> getEmail() {
        return email;
    }

    public List<TextBean> getFormatted_name() {
        return formatted_name;
    }

    public List<OrganizationBean> getOrganization() {
        return organization;
    }

    public List<TelephoneBean> getTelephone() {
        return telephone;
    }

    public List<TextBean> getTitle() {
        return title;
    }

    public List<LabelBean> getLabel() {
        return label;
    }

    public static class TextBean {
        private String item;
        private String position;

        public String getItem() {
            return item;
        }

        public String getPosition() {
            return position;
        }
    }

    public static class OrganizationBean {
        private Item item;
        private String position;

        public Item getItem() {
            return item;
        }

        public String getPosition() {
            return position;
        }

        public static class Item {
            private String name;

            public String getName() {
                return name;
            }
        }
    }

    public static class TelephoneBean {
        private Item item;
        private String position;

        public Item getItem() {
            return item;
        }

        public String getPosition() {
            return position;
        }

        public static class Item {
            private String number;

            public String getNumber() {
                return number;
            }
        }
    }

    public static class LabelBean {
        private Item item;
        private String position;

        public Item getItem() {
            return item;
        }

        public String getPosition() {
            return position;
        }

        public static class Item {
            private String address;

            public String getAddress() {
                return address;
            }
        }
    }
}
