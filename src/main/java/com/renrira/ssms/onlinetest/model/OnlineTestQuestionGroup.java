/*
 * A named group of test questions, each with its options, where every option carries a selection
 * flag that a view can watch for changes. Question maps the JSON's snake_case keys onto camelCase
 * fields through Gson's SerializedName, with both marks kept as doubles. An Option reports changes
 * to its selected flag through PropertyChangeSupport and keeps at most one listener at a time, so
 * a view bound to an option is told when the option is selected or cleared elsewhere.
 */
package com.renrira.ssms.onlinetest.model;

import com.google.gson.annotations.SerializedName;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

public class OnlineTestQuestionGroup {

    private String name;
    private List<Question> questions;

    public String getName() {
        return name;
    }

    public List<Question> getQuestions() {
        // The list itself is returned, so changes a caller makes to it change the group.
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public static class Question {

        @SerializedName("question_pk")
        private long questionPk;
        private String question;
        private String type;
        @SerializedName("correct_marks")
        private double correctMarks;
        @SerializedName("negative_marks")
        private double negativeMarks;
        private List<Option> options;

        public long getQuestionPk() {
            return questionPk;
        }

        public void setQuestionPk(long questionPk) {
            this.questionPk = questionPk;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public double getCorrectMarks() {
            return correctMarks;
        }

        public void setCorrectMarks(double correctMarks) {
            this.correctMarks = correctMarks;
        }

        public double getNegativeMarks() {
            return negativeMarks;
        }

        public void setNegativeMarks(double negativeMarks) {
            this.negativeMarks = negativeMarks;
        }

        public List<Option> getOptions() {
            return options;
        }

        public void setOptions(List<Option> options) {
            this.options = options;
        }

        public static class Option {

            private long pk;
            private String description;
            private boolean selected;
            /**
             * The field is transient, so Gson neither reads nor writes it. It is created with the
             * option, so each option has its own support object, with itself as the event source.
             */
            private final transient PropertyChangeSupport pcs = new PropertyChangeSupport(this);

            public long getPk() {
                return pk;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public boolean isSelected() {
                return selected;
            }

            /**
             * Tells the listeners (the option's view) when the option is picked or dropped.
             */
            public void setSelected(boolean selected) {
                // The old value is captured before the assignment so that the event carries both
                // values.
                boolean old = this.selected;
                this.selected = selected;
                // PropertyChangeSupport fires nothing when the old and new values are equal, so
                // calling setSelected(true) on an option that is already selected notifies no one.
                // Listeners run at once, on the caller's thread.
                pcs.firePropertyChange("selected", old, selected);
            }

            /** The option's view listens; the view of an earlier bind, no longer shown, stops listening. */
            public void addPropertyChangeListener(PropertyChangeListener listener) {
                // Every registered listener is removed first, so at most one is ever registered,
                // and calling this twice with the same listener does not register it twice.
                for (PropertyChangeListener old : pcs.getPropertyChangeListeners()) {
                    pcs.removePropertyChangeListener(old);
                }
                pcs.addPropertyChangeListener(listener);
            }
        }
    }
}
