/*
 * Holds the cart response: a list of cart rows, each a Parcelable bean with product, shop, price,
 * deadline and stock data plus two selection flags set on the client. Several accessors use names
 * other than the fields they back, such as getShopId for class_id, getProductId for cart_id,
 * getCount for number and getDefaultPic for images. writeToParcel and the Parcel constructor
 * handle the same fifteen fields in the same order, so the two must be changed together.
 */
package com.galnovik.dpmm.main.fragment.cart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnovik.mvparm.http.ResponseBean;

import java.util.List;

public class ShopCartBean extends ResponseBean{
    /**
     * The list of rows; both accessors read and write this one reference.
     */
    private List<CartInfoBean> CartInfo;

    public List<CartInfoBean> getCartInfoBean() {
        return CartInfo;
    }

    public void setCartInfoBean(List<CartInfoBean> cartInfoBean) {
        this.CartInfo = cartInfoBean;
    }

    public static class CartInfoBean implements Parcelable {
        /**
         * Required by Parcelable to rebuild beans from a parcel; it delegates to the Parcel
         * constructor.
         */
        public static final Creator<CartInfoBean> CREATOR = new Creator<CartInfoBean>() {
            @Override
            public CartInfoBean createFromParcel(Parcel in) {
                return new CartInfoBean(in);
            }

            @Override
            public CartInfoBean[] newArray(int size) {
                return new CartInfoBean[size];
            }
        };
        private int class_id;
        private String class_name;
        private int cart_id;
        private String title;
        private String color_size;
        private double price;
        private String images;
        private String remark;
        private String dead_line;
        /**
         * Selection state kept on the client for the row and for its shop. The adapter sets both
         * flags on all rows of a shop together.
         */
        private boolean isSelect;
        private boolean isShopSelect;
        private int number;
        private String spec;
        /**
         * Both stay strings. The adapter compares hot_status with "1" and "2", and it parses stock
         * as a number, ignoring it when parsing fails.
         */
        private String hot_status,stock;

        /**
         * Reads the fields in exactly the order writeToParcel writes them. A field added on one
         * side only would shift every later read; for example, spec would receive hot_status's
         * value.
         */
        protected CartInfoBean(Parcel in) {
            class_id = in.readInt();
            class_name = in.readString();
            cart_id = in.readInt();
            title = in.readString();
            color_size = in.readString();
            price = in.readDouble();
            images = in.readString();
            remark = in.readString();
            dead_line = in.readString();
            number = in.readInt();
            isSelect = in.readByte() != 0;
            isShopSelect = in.readByte() != 0;
            spec=in.readString();
            hot_status=in.readString();
            stock=in.readString();
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public String getHot_status() {
            return hot_status;
        }

        public void setHot_status(String hot_status) {
            this.hot_status = hot_status;
        }

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public String getDead_line() {
            return dead_line;
        }

        public void setDead_line(String dead_line) {
            this.dead_line = dead_line;
        }

        public String getRemarks() {
            return remark;
        }

        public void setRemarks(String remark) {
            this.remark = remark;
        }

        /**
         * isSelect and getIsSelect return the same flag, as do isShopSelect and getIsShopSelect.
         */
        public boolean isSelect() {
            return isSelect;
        }

        public boolean isShopSelect() {
            return isShopSelect;
        }

        public String getDefaultPic() {
            return images;
        }

        public void setDefaultPic(String defaultPic) {
            this.images = defaultPic;
        }

        public boolean getIsShopSelect() {
            return isShopSelect;
        }

        public void setShopSelect(boolean shopSelect) {
            isShopSelect = shopSelect;
        }

        public boolean getIsSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        /**
         * Returns class_id. The adapter compares this value to group rows under headers and to
         * apply shop selection.
         */
        public int getShopId() {
            return class_id;
        }

        public void setShopId(int shopId) {
            this.class_id = shopId;
        }

        public String getShopName() {
            return class_name;
        }

        public void setShopName(String shopName) {
            this.class_name = shopName;
        }

        /**
         * Returns cart_id, which the adapter sends as the id of the quantity update request.
         */
        public int getProductId() {
            return cart_id;
        }

        public void setProductId(int productId) {
            this.cart_id = productId;
        }

        public String getProductName() {
            return title;
        }

        public void setProductName(String productName) {
            this.title = productName;
        }

        /**
         * Kept apart from spec; the adapter shows spec, not this value, on the row's specification
         * line.
         */
        public String getColorAndSize() {
            return color_size;
        }

        public void setColorAndSize(String colorAndSize) {
            this.color_size = colorAndSize;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getCount() {
            return number;
        }

        public void setCount(int count) {
            this.number = count;
        }

        /**
         * Zero, because the bean holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(class_id);
            dest.writeString(class_name);
            dest.writeInt(cart_id);
            dest.writeString(title);
            dest.writeString(color_size);
            dest.writeDouble(price);
            dest.writeString(images);
            dest.writeString(remark);
            dest.writeString(dead_line);
            dest.writeInt(number);
            // Each boolean takes one byte, 1 for true and 0 for false, and any nonzero byte reads
            // back as true.
            dest.writeByte((byte) (isSelect ? 1 : 0));
            dest.writeByte((byte) (isShopSelect ? 1 : 0));
            dest.writeString(spec);
            dest.writeString(hot_status);
            dest.writeString(stock);
        }
    }

}
