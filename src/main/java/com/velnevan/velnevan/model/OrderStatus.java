/*
 * Order states, each pairing a display label with a numeric index; toString gives the label, and
 * getName maps an index back to its label.
 */
package com.velnevan.velnevan.model;

/**
 * 功能：订单状态
 */
public enum OrderStatus {
    //已完成、等待付款、等待评价、取消
    Finish("已完成", 0), Pay("待付款", 1), Comment("待评价", 2),Cancel("取消", 3);
    private String name;
    private int index;

    private OrderStatus(String name, int index) {
        this.name = name;
        this.index = index;
    }

    @Override
    public String toString() {
        return this.name;
    }

    /**
     * Linear search over the four values; an index with no match, e.g. 7, returns null.
     */
    public static String getName(int index) {
        for (OrderStatus c : values()) {
            if (c.getIndex() == index) {
                return c.name;
            }
        }
        return null;
    }

    public int getIndex() {
        return index;
    }


}
