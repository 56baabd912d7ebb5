/*
 * Plain data shown before a test starts: its name, duration, maximum marks, instruction text and
 * the subjects it covers, all held as strings with getters and setters and no logic.
 */
package com.renrira.ssms.onlinetest.model;

public class OnlineTestInstructions {

    private String name;
    private String duration;
    private String max_marks;
    private String instructions;
    /**
     * This stays null until set, so a caller listing the subjects must check it first.
     */
    private Subject[] subjects;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getMax_marks() {
        return max_marks;
    }

    public void setMax_marks(String max_marks) {
        this.max_marks = max_marks;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public Subject[] getSubjects() {
        return subjects;
    }

    public void setSubjects(Subject[] subjects) {
        this.subjects = subjects;
    }

    /**
     * The fields match OnlineTest.Subject, but this is a distinct type, so an array of one cannot
     * be assigned to the other.
     */
    public static class Subject {

        private String name;
        private String marks;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMarks() {
            return marks;
        }

        public void setMarks(String marks) {
            this.marks = marks;
        }
    }
}
