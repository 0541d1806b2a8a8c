/*
 * Describes one purchasable item as a mutable bean: id, name, unit price, count, description,
 * client id, icon URL and custom id. It can travel in an Intent or Bundle through Parcelable.
 * writeToParcel and CREATOR must keep the same order and types (string, string, double, int, then
 * four strings), or every later field is read wrongly. Strings default to empty, price to zero and
 * count to one.
 */
package com.teltatro.friday.platform;

import android.os.Parcel;
import android.os.Parcelable;

public class HfPayInfo implements Parcelable {

	/**
	 * 編號
	 */
	private String mId = "";

	/**
	 * 道具名稱
	 */
	private String mName = "";

	/**
	 * 單價
	 */
	private double mPrice = 0.0f;

	/**
	 * 數量
	 */
	private int mCount = 1;

	/**
	 * 描述
	 */
	private String mDescription = "";

	/**
	 * 客端編號
	 */
	private String mClientId = "";

	/**
	 * 圖示網址
	 */
	private String mIconUrl = "";

	/** Custom id **/
	private String mCustId = "";

	/**
	 * 設定產品編號
	 * 
	 * @param id
	 */
	public void setProductId(String id) {
		mId = id;
	}

	/**
	 * 取得產品編號
	 * 
	 * @return
	 */
	public String getProductId() {
		return mId;
	}

	/**
	 * 設定產品名字
	 * 
	 * @param name
	 */
	public void setProductName(String name) {
		mName = name;
	}

	/**
	 * 取得產品名字
	 * 
	 * @return
	 */
	public String getName() {
		return mName;
	}

	/**
	 * 設定產品價格
	 * 
	 * @param price
	 */
	public void setProductPrice(double price) {
		mPrice = price;
	}

	/**
	 * 取得產品價格
	 * 
	 * @return
	 */
	public double getPrice() {
		return mPrice;
	}

	/**
	 * 設定產品數量
	 * 
	 * @param count
	 */
	public void setCount(int count) {
		// No check is applied, so zero or negative counts are stored as given; an item whose count
		// is never set stays at 1.
		mCount = count;
	}

	/**
	 * 取得產品數量
	 * 
	 * @return
	 */
	public int getCount() {
		return mCount;
	}

	/**
	 * 設定產品描述
	 * 
	 * @param desc
	 */
	public void setProductDesc(String desc) {
		mDescription = desc;
	}

	/**
	 * 取得產品描述
	 * 
	 * @return
	 */
	public String getProductDesc() {
		return mDescription;
	}

	/**
	 * 設定客端編號
	 * 
	 * @param clientId
	 */
	public void setClientId(String clientId) {
		mClientId = clientId;
	}

	/**
	 * 取得客端編號
	 * 
	 * @return
	 */
	public String getClientId() {
		return mClientId;
	}

	/**
	 * 設定產品圖示網址
	 * 
	 * @param url
	 */
	public void setProductImage(String url) {
		mIconUrl = url;
	}

	/**
	 * 取得產品圖示網址
	 * 
	 * @return
	 */
	public String getProductImage() {
		return mIconUrl;
	}

	/**
	 * Custom id
	 * 
	 * @param custId
	 */
	public void setCustId(String custId) {
		mCustId = custId;
	}

	/**
	 * Custom id
	 * 
	 * @return
	 */
	public String getCustId() {
		return mCustId;
	}

	/**
	 * Serial is an alias for the product id, not a separate field, so setSerial overwrites the id.
	 */
	public String getSerial() {
		return getProductId();
	}

	public void setSerial(String serial) {
		setProductId(serial);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	public static final Parcelable.Creator<HfPayInfo> CREATOR = new Parcelable.Creator<HfPayInfo>() {
		@Override
		public HfPayInfo createFromParcel(Parcel in) {
			// Rebuilt through the setters in the order writeToParcel used; a null string written
			// there reads back as null, replacing the empty default.
			HfPayInfo payInfo = new HfPayInfo();
			payInfo.setProductId(in.readString());
			payInfo.setProductName(in.readString());
			payInfo.setProductPrice(in.readDouble());
			payInfo.setCount(in.readInt());
			payInfo.setProductDesc(in.readString());
			payInfo.setClientId(in.readString());
			payInfo.setProductImage(in.readString());
			payInfo.setCustId(in.readString());
			return payInfo;
		}

		@Override
		public HfPayInfo[] newArray(int size) {
			return new HfPayInfo[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order defines the layout that createFromParcel expects; a new field must be added
		// at the same position in both places.
		dest.writeString(getProductId());
		dest.writeString(getName());
		dest.writeDouble(getPrice());
		dest.writeInt(getCount());
		dest.writeString(getProductDesc());
		dest.writeString(getClientId());
		dest.writeString(getProductImage());
		dest.writeString(getCustId());
	}
}
