/*
 * Holds three counts for badges on the home screen: goods awaiting receipt, goods awaiting pickup
 * and goods already collected.
 */
package com.belnerel.newproductdytt.entity;

/**
 * 记录首页角标数量
 */

public class NotificationMark {
    //待收货
    private int TakeGoodsComplete;
    //待提货
    private int PickUpGoods;
//    已代收
    private int DeliveryList;

    /**
     * Counts are plain ints that start at 0 and are stored without bounds checks, so a negative
     * value passes through unchanged to whatever reads it.
     */
    public int getTakeGoodsComplete() {
        return TakeGoodsComplete;
    }

    public void setTakeGoodsComplete(int takeGoodsComplete) {
        TakeGoodsComplete = takeGoodsComplete;
    }

    public int getPickUpGoods() {
        return PickUpGoods;
    }

    public void setPickUpGoods(int pickUpGoods) {
        PickUpGoods = pickUpGoods;
    }

    public int getDeliveryList() {
        return DeliveryList;
    }

    public void setDeliveryList(int deliveryList) {
        DeliveryList = deliveryList;
    }
}
