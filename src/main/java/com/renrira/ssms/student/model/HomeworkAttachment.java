/*
 * Describes one homework attachment: a title, a source, a link and an optional uploaded file. The
 * file is a nested Resource that carries the stored file's id, original name, content type and two
 * URLs.
 */
package com.renrira.ssms.student.model;

public class HomeworkAttachment {

    private String title;
    private String source;
    private String link;
    /**
     * The file is a nested object, so it can be null when the attachment is only a link.
     */
    private Resource file;

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getLink() {
        return link;
    }

    public Resource getFile() {
        return file;
    }

    /**
     * Describes a stored file: its id, original name, content type, plain URL and serving URL,
     * each available through a getter.
     */
    public static class Resource {

        private long pk;
        private String original_file_name;
        private String ctype;
        private String url;
        private String serving_url;

        public long getPk() {
            return pk;
        }

        public String getOriginal_file_name() {
            return original_file_name;
        }

        public String getCtype() {
            return ctype;
        }

        public String getUrl() {
            return url;
        }

        public String getServing_url() {
            return serving_url;
        }
    }
}
