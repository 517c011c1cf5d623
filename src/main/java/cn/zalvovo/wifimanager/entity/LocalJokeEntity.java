/*
 * Plain holder for a joke's id, title and content, without annotations.
 */
package cn.zalvovo.wifimanager.entity;

public class LocalJokeEntity {

    public int id;

    public String title;

    public String content;
}
