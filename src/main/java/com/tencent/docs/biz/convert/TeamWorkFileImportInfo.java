/*
 * Carries the details of one file being created or imported between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order, since a
 * Parcel is read back by position. CREATOR hands that constructor to the framework. Only the nine
 * fields from fileName to source are parcelled, so importParam, ocrType, isOcr, skipSizeCheck,
 * uploadKey and importResult come back null or false in a copy rebuilt from a Parcel.
 */
package com.tencent.docs.biz.convert;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新建或导入的文件信息
 */
public class TeamWorkFileImportInfo implements Parcelable {
  public String fileName; // 文件名称
  public String filePath; // 文件路径
  public boolean isEncrypted; // 是否加密，默认false
  public long fileSize; // 文件大小
  public boolean keepOriginal = false; // 是否保留原文件，默认false
  public String fileType = "doc"; // 新建文件类型，默认为doc文档
  public String cacheKey;
  public String tag;
  public String source;
  public String importParam; // 导入的目标文件夹
  public String ocrType; // OCR 导入的文档类型
  public boolean isOcr;
  public boolean skipSizeCheck;
  public String uploadKey; // preUpload 返回的 upload_key
  public String importResult; // 导入接口的返回内容

  public TeamWorkFileImportInfo() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.fileName);
    dest.writeString(this.filePath);
    // Booleans go out as one byte, 1 or 0; the reader treats any nonzero byte as true.
    dest.writeByte((byte) (isEncrypted ? 1 : 0));
    dest.writeLong(this.fileSize);
    dest.writeByte((byte) (keepOriginal ? 1 : 0));
    dest.writeString(this.fileType);
    dest.writeString(this.cacheKey);
    dest.writeString(this.tag);
    dest.writeString(this.source);
  }

  public TeamWorkFileImportInfo(Parcel in) {
    this.fileName = in.readString();
    this.filePath = in.readString();
    this.isEncrypted = in.readByte() != 0;
    this.fileSize = in.readLong();
    this.keepOriginal = in.readByte() != 0;
    this.fileType = in.readString();
    this.cacheKey = in.readString();
    this.tag = in.readString();
    this.source = in.readString();
  }

  public static final Creator<TeamWorkFileImportInfo> CREATOR = new Creator<TeamWorkFileImportInfo>() {
    @Override
    public TeamWorkFileImportInfo createFromParcel(Parcel source) {
      return new TeamWorkFileImportInfo(source);
    }

    @Override
    public TeamWorkFileImportInfo[] newArray(int size) {
      return new TeamWorkFileImportInfo[size];
    }
  };
}
