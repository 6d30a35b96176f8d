/*
 * Holds the user type model for logistics authentication. UserTypeBean carries an id and the name,
 * card and photo values that LogisticsAuthNextActivity submits. It is Serializable so it can be
 * passed as an Intent extra, and its fields are set through the plain setters.
 */
package com.priritor.special.models;

import java.io.Serializable;

public class LogisticsHomeInfo {

    public static class UserTypeBean implements Serializable {

        private int id;
        private String inputName;
        private String inputCard;
        private String inputPhoto;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getInputName() {
            return inputName;
        }

        public void setInputName(String inputName) {
            this.inputName = inputName;
        }

        public String getInputCard() {
            return inputCard;
        }

        public void setInputCard(String inputCard) {
            this.inputCard = inputCard;
        }

        public String getInputPhoto() {
            return inputPhoto;
        }

        public void setInputPhoto(String inputPhoto) {
            this.inputPhoto = inputPhoto;
        }
    }
}
