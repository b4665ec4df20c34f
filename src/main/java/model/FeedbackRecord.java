package model;

/** One message of the feedback history: the user's own (type 0) or a reply (type 1). */
public class FeedbackRecord {
    public long timestamp;
    public String time;
    public String content;
    public int type;
    public boolean expanded;
}
