/*
 * Plain data holder for an article, with an id, title and URL, each tagged with a JsonColunm key
 * that matches its field name.
 */
package com.altevan.moneysdk.entity;

import com.altevan.moneysdk.util.JsonColunm;

/**
 * 文章实体
 *
 */
public class Article extends BaseEntity {

    @JsonColunm(name = "article_id")
    public Integer article_id;
    @JsonColunm(name = "article_title")
    public String article_title;
    @JsonColunm(name = "article_url")
    public String article_url;
    
}
