package com.norbemex.app.bean;

/**
 * A message of a question thread: the question itself or a reply to it.
 */
public class ReplyQuestionBean extends BaseBean {

    private int id;
    private String username;
    private String avatar;
    private String message;
    private String create_time;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMessage() {
        return message;
    }

    public String getCreate_time() {
        return create_time;
    }

    /**
     * A question bean holding this reply's message and author, for lists of QuestionBean.
     */
    public QuestionBean change2QuestionBean() {
        // Only these five fields are copied; anything else a QuestionBean adds keeps its default
        // value.
        QuestionBean question = new QuestionBean();
        // Writing through the ReplyQuestionBean type reaches the private fields, which a
        // QuestionBean reference cannot reach from here.
        ReplyQuestionBean target = question;
        target.id = id;
        target.username = username;
        target.avatar = avatar;
        target.message = message;
        target.create_time = create_time;
        return question;
    }
}
