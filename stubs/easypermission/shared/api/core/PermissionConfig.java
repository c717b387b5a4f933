// Stand-in for the easypermission library's shared API: what to request and how to explain it.
package easypermission.shared.api.core;

import android.os.Parcel;
import android.os.Parcelable;

public class PermissionConfig implements Parcelable {
    public String[] permissions;
    public Rationale rationale = new Rationale();

    public static class Rationale {
        public int layout = -1;
        public int yesId = -1;
        public int noId = -1;
        public String message = "";
    }

    public PermissionConfig(String[] permissions) {
        this.permissions = permissions;
    }

    protected PermissionConfig(Parcel in) {
        permissions = in.createStringArray();
        rationale.layout = in.readInt();
        rationale.yesId = in.readInt();
        rationale.noId = in.readInt();
        rationale.message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(permissions);
        dest.writeInt(rationale.layout);
        dest.writeInt(rationale.yesId);
        dest.writeInt(rationale.noId);
        dest.writeString(rationale.message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PermissionConfig> CREATOR = new Creator<PermissionConfig>() {
        @Override
        public PermissionConfig createFromParcel(Parcel in) {
            return new PermissionConfig(in);
        }

        @Override
        public PermissionConfig[] newArray(int size) {
            return new PermissionConfig[size];
        }
    };
}
