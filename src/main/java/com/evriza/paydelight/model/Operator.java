/*
 * Plain operator record; DTHOperatorAdapter shows getName and passes getId on tap.
 */
package com.evriza.paydelight.model;

public class Operator {

    String id;
    String name;
    String sp;
    String type;
    /**
     * Has no setter here, so it stays 0 unless code inside the package assigns it.
     */
    int image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSp(String sp) {
        this.sp = sp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getImage() {
        return image;
    }
}
