package model;

/** The fields of one feedback post, as MainActivity.buildJson sends them. */
public class FeedbackPayload {
    public String uid;
    public String feedbackType;
    public String content;
    public String phoneModel;
    public String androidVersion;
    public String country;
    public String operator;
    public String productName;
    public String productVersion;
    public String productVersionCode;
    /** The picked image, Base64; null without one. */
    public String image;
}
