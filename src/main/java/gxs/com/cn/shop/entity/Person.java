/*
 * Mutable record filled field by field through its setters: int id and age, string name and sex.
 */
package gxs.com.cn.shop.entity;

/**
 * A user record read from XML.
 */
public class Person {
    private int id;
    private String name;
    private int age;
    private String sex;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
