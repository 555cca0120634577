// Framework parcelables that the project's .aidl files may use (aidl -p); add a line per type.
parcelable android.os.Bundle;
parcelable android.graphics.Bitmap;
