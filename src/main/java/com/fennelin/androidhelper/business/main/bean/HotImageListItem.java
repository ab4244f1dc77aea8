/*
 * Serializable set of fifteen fixed image categories. Each category is a HotImageItem field
 * pre-filled with a fresh empty instance and exposed through one getter and one setter.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class HotImageListItem implements Serializable {
    /**
     * Writing this object with Java serialization also writes every HotImageItem field, which
     * throws NotSerializableException unless that type is serializable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each field starts as a new HotImageItem, so a category missing from parsed data still reads
     * as an empty item, not null; a setter given null stores null.
     */
    public HotImageItem meinv = new HotImageItem();
    public HotImageItem xiaohua = new HotImageItem();
    public HotImageItem chuangyi = new HotImageItem();
    public HotImageItem xinggan = new HotImageItem();
    public HotImageItem dongman = new HotImageItem();
    public HotImageItem gaoxiao = new HotImageItem();
    public HotImageItem shoujibizhi = new HotImageItem();
    public HotImageItem gaoxiaogif = new HotImageItem();
    public HotImageItem luoli = new HotImageItem();
    public HotImageItem kuche = new HotImageItem();
    public HotImageItem fengjing = new HotImageItem();
    public HotImageItem xionghaizi = new HotImageItem();
    public HotImageItem manhua = new HotImageItem();
    public HotImageItem leiren = new HotImageItem();
    /**
     * Adding a category means a new field with its default instance plus a getter and setter;
     * nothing else in this class lists the categories.
     */
    public HotImageItem mingxing = new HotImageItem();

    /**
     * Getters return the live field, so changes to the returned item show up in this object.
     */
    public HotImageItem getMeinv() {
        return meinv;
    }

    /**
     * Setters store the reference as given, with no copy and no null check.
     */
    public void setMeinv(HotImageItem meinv) {
        this.meinv = meinv;
    }

    public HotImageItem getXiaohua() {
        return xiaohua;
    }

    public void setXiaohua(HotImageItem xiaohua) {
        this.xiaohua = xiaohua;
    }

    public HotImageItem getChuangyi() {
        return chuangyi;
    }

    public void setChuangyi(HotImageItem chuangyi) {
        this.chuangyi = chuangyi;
    }

    public HotImageItem getXinggan() {
        return xinggan;
    }

    public void setXinggan(HotImageItem xinggan) {
        this.xinggan = xinggan;
    }

    public HotImageItem getDongman() {
        return dongman;
    }

    public void setDongman(HotImageItem dongman) {
        this.dongman = dongman;
    }

    public HotImageItem getGaoxiao() {
        return gaoxiao;
    }

    public void setGaoxiao(HotImageItem gaoxiao) {
        this.gaoxiao = gaoxiao;
    }

    public HotImageItem getShoujibizhi() {
        return shoujibizhi;
    }

    public void setShoujibizhi(HotImageItem shoujibizhi) {
        this.shoujibizhi = shoujibizhi;
    }

    public HotImageItem getGaoxiaogif() {
        return gaoxiaogif;
    }

    public void setGaoxiaogif(HotImageItem gaoxiaogif) {
        this.gaoxiaogif = gaoxiaogif;
    }

    public HotImageItem getLuoli() {
        return luoli;
    }

    public void setLuoli(HotImageItem luoli) {
        this.luoli = luoli;
    }

    public HotImageItem getKuche() {
        return kuche;
    }

    public void setKuche(HotImageItem kuche) {
        this.kuche = kuche;
    }

    public HotImageItem getFengjing() {
        return fengjing;
    }

    public void setFengjing(HotImageItem fengjing) {
        this.fengjing = fengjing;
    }

    public HotImageItem getXionghaizi() {
        return xionghaizi;
    }

    public void setXionghaizi(HotImageItem xionghaizi) {
        this.xionghaizi = xionghaizi;
    }

    public HotImageItem getManhua() {
        return manhua;
    }

    public void setManhua(HotImageItem manhua) {
        this.manhua = manhua;
    }

    public HotImageItem getLeiren() {
        return leiren;
    }

    public void setLeiren(HotImageItem leiren) {
        this.leiren = leiren;
    }

    public HotImageItem getMingxing() {
        return mingxing;
    }

    public void setMingxing(HotImageItem mingxing) {
        this.mingxing = mingxing;
    }
}
