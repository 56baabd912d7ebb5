/*
 * One subject's part of a test result: its name, marks and answered questions. Each question
 * carries its marks, timing, solution and options, and every option has flags for whether it is a
 * right answer and whether it was selected. The analysis screen makes one row per subject and adds
 * each subject's question count to a running index that numbers questions across subjects. Marks
 * here are strings, unlike the doubles of OnlineTestQuestionGroup.Question, so they must be parsed
 * before any arithmetic.
 */
package com.renrira.ssms.onlinetest.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OnlineTestSubjectResult {

    private String name;
    private String marks;
    private List<Question> questions;

    public String getName() {
        return name;
    }

    public String getMarks() {
        return marks;
    }

    /**
     * The size of this list is what the analysis screen adds to its running question index, so it
     * fixes which index the next subject starts at.
     */
    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    /**
     * A question as answered: the marks it could earn or lose, the marks it got, whether the
     * answer was right, the time spent and the solution text, along with its options.
     */
    public static class Question {

        private String question;
        private String type;
        private String status;
        @SerializedName("correct_marks")
        private String correctMarks;
        @SerializedName("negative_marks")
        private String negativeMarks;
        private String marks;
        /**
         * This defaults to false when absent. Because the name keeps its underscore, the accessors
         * come out as isIs_right and setIs_right.
         */
        private boolean is_right;
        private String time_taken;
        private String solution;
        private List<Option> options;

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

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCorrectMarks() {
            return correctMarks;
        }

        public void setCorrectMarks(String correctMarks) {
            this.correctMarks = correctMarks;
        }

        public String getNegativeMarks() {
            return negativeMarks;
        }

        public void setNegativeMarks(String negativeMarks) {
            this.negativeMarks = negativeMarks;
        }

        public String getMarks() {
            return marks;
        }

        public void setMarks(String marks) {
            this.marks = marks;
        }

        public boolean isIs_right() {
            return is_right;
        }

        public void setIs_right(boolean is_right) {
            this.is_right = is_right;
        }

        public String getTime_taken() {
            return time_taken;
        }

        public void setTime_taken(String time_taken) {
            this.time_taken = time_taken;
        }

        public String getSolution() {
            return solution;
        }

        public void setSolution(String solution) {
            this.solution = solution;
        }

        public List<Option> getOptions() {
            return options;
        }

        public void setOptions(List<Option> options) {
            this.options = options;
        }

        /**
         * The right_answer and selected flags are independent booleans, so an option can be right
         * and unselected, selected and wrong, both, or neither; both default to false.
         */
        public static class Option {

            private String description;
            private boolean right_answer;
            private boolean selected;

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public boolean isRight_answer() {
                return right_answer;
            }

            public void setRight_answer(boolean right_answer) {
                this.right_answer = right_answer;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
