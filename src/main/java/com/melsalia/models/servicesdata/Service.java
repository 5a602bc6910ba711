/*
 * Gson maps one service with its id from "_id", its name and the questions put to the customer,
 * each typed text, single or multiple. The questions list starts empty, so a service with no
 * questions key yields no questions rather than null.
 */
package com.melsalia.models.servicesdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A service of a subcategory with the questions asked about it.
 */
public class Service implements Serializable {

    @SerializedName("_id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("questions")
    @Expose
    private List<Question> questions = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Question> getQuestions() {
        return questions;
    }
}
