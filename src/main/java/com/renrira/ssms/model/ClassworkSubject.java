/*
 * Links one classwork text to a subject. It holds the subject name and subject key, plus its own
 * separate key.
 */
package com.renrira.ssms.model;

public class ClassworkSubject {

	private String subject_name;
	/**
	 * subject_pk identifies the subject, while pk is this entry's own key; the two are separate
	 * values.
	 */
	private long subject_pk;
	private long pk;
	private String classwork;

	public String getSubject_name() {
		return subject_name;
	}

	public void setSubject_name(String subject_name) {
		this.subject_name = subject_name;
	}

	public long getSubject_pk() {
		return subject_pk;
	}

	public void setSubject_pk(long subject_pk) {
		this.subject_pk = subject_pk;
	}

	public long getPk() {
		return pk;
	}

	public void setPk(long pk) {
		this.pk = pk;
	}

	public String getClasswork() {
		return classwork;
	}

	public void setClasswork(String classwork) {
		this.classwork = classwork;
	}
}
