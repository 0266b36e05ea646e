/*
 * Models one service a store offers, with id, name, price, description, image paths and a
 * category, and lets it cross Android component boundaries as a Parcelable. The category is a Type
 * whose parent is another Type. Writing a service writes its category and then each ancestor in
 * turn through nested writeParcelable calls, and reading rebuilds the same chain. In each class
 * the reads in the parcel constructor follow the exact field order of the matching writeToParcel.
 */
package com.velnevan.velnevan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 功能：商家的一项服务；type 为服务分类，type.parent 为其上级分类
 */
public class StoreService implements Parcelable {

    private int id;
    private String name;
    private float price;
    private String content;
    /**
     * Starts empty rather than null, so callers can add to getImages() on a new object; setImages,
     * or a parcel that held a null list, can still leave it null.
     */
    private ArrayList<String> images = new ArrayList<>();
    private Type type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public StoreService() {
    }

    protected StoreService(Parcel in) {
        id = in.readInt();
        name = in.readString();
        price = in.readFloat();
        content = in.readString();
        images = in.createStringArrayList();
        // Passes Type's class loader so the nested object's class can be found when the parcel is
        // read; a null category written by writeParcelable comes back as null.
        type = in.readParcelable(Type.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeFloat(price);
        dest.writeString(content);
        dest.writeStringList(images);
        dest.writeParcelable(type, 0);
    }

    public static final Creator<StoreService> CREATOR = new Creator<StoreService>() {
        @Override
        public StoreService createFromParcel(Parcel in) {
            return new StoreService(in);
        }

        @Override
        public StoreService[] newArray(int size) {
            return new StoreService[size];
        }
    };

    /**
     * 服务分类
     */
    public static class Type implements Parcelable {

        private int id;
        private String name;
        /**
         * Links to the parent category; the top of the tree has null here, and that null is what
         * ends the recursive write and read.
         */
        private Type parent;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Type getParent() {
            return parent;
        }

        public void setParent(Type parent) {
            this.parent = parent;
        }

        public Type() {
        }

        protected Type(Parcel in) {
            id = in.readInt();
            name = in.readString();
            parent = in.readParcelable(Type.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            // Recurses into the parent, which writes its own parent, so a chain such as child,
            // parent, root is written as three nested objects ending in a null.
            dest.writeParcelable(parent, 0);
        }

        public static final Creator<Type> CREATOR = new Creator<Type>() {
            @Override
            public Type createFromParcel(Parcel in) {
                return new Type(in);
            }

            @Override
            public Type[] newArray(int size) {
                return new Type[size];
            }
        };
    }
}
