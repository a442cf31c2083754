/*
 * Shows the signed-in member's card with logout and charge buttons, and relays remote commands
 * received over MQTT. refreshData reads the first stored MemberItem from the activity's Realm and
 * draws it through a MemberItemDrawable whose invalidation callback re-sets it on the image view.
 * It creates one MqttManager with this fragment as listener, then fills the charge button from the
 * expiration date. Incoming messages either ask the media service to refresh through the
 * activity's media controller, or are re-sent as local broadcasts when they equal a constant in
 * Prisatia.ACTION_TYPE. Logout is only announced by a local broadcast; the receiver of that
 * broadcast does the rest.
 */
package com.prisatia.player.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.utils.ScaleUtils;
import com.cyroza.monte.library.widget.MonteButton;
import com.prisatia.player.R;
import com.prisatia.player.activity.MainActivity;
import com.prisatia.player.data.Prisatia;
import com.prisatia.player.db.MemberItem;
import com.prisatia.player.fragment.drawable.MemberItemDrawable;
import com.prisatia.player.media.service.MqttManager;
import com.prisatia.player.media.service.PrisatiaMediaService;

import io.realm.Realm;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

public class MemberFragment extends Fragment implements View.OnClickListener, MqttManager.MqttListener {
    private final String TAG = "MemberFragment";

    private View mRootView;
    private Realm mRealm = null;
    private MonteButton mBtnLogout, mBtnCharge;
    private ImageView mImageView;
    private Drawable.Callback mCallBack;
    private MemberItemDrawable drawable;

    /**
     * Created once per fragment instance; later refreshData calls reuse it.
     */
    MqttManager mqttManager;

    public MemberFragment() {
    }

    public static MemberFragment newInstance() {
        Bundle args = new Bundle();
        MemberFragment fragment = new MemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_member, container, false);
        mImageView = mRootView.findViewById(R.id.imageChannel);
        mBtnLogout = mRootView.findViewById(R.id.btn_logout);
        mBtnCharge = mRootView.findViewById(R.id.btn_charge);

        mBtnLogout.setOnClickListener(this);
        mBtnCharge.setOnClickListener(this);
        mImageView.setOnClickListener(this);

        initUI();
        refreshData();

        return mRootView;
    }

    private void initUI() {
        int topMargin = ScaleUtils.getInstance().getAdjustYValue(getContext(), 20);
        int bottomMargin = ScaleUtils.getInstance().getAdjustYValue(getContext(), 14);
        // With attachToRoot false, the root's params come from the container, so the container
        // must supply margin-capable params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRootView.getLayoutParams();
        params.setMargins(0, topMargin, 0, bottomMargin);
    }

    private void refreshData() {
        if (mRealm == null || mRealm.isClosed()) {
            // The host must be a MainActivity. The Realm is borrowed from it and not closed here.
            mRealm = ((MainActivity) getActivity()).getRealm();
        }

        // A stored MemberItem must exist; item is used below without a null check.
        MemberItem item = mRealm.where(MemberItem.class).findFirst();

        mCallBack = new Drawable.Callback() {
            @Override
            public void invalidateDrawable(@NonNull Drawable drawable) {
                // The callback ignores its argument and re-sets the field's drawable, so each
                // invalidation rebinds the image view. The scheduling methods do nothing, so no
                // timed frames are run.
                mImageView.setImageDrawable(MemberFragment.this.drawable);
            }

            @Override
            public void scheduleDrawable(@NonNull Drawable drawable, @NonNull Runnable runnable, long when) {
            }

            @Override
            public void unscheduleDrawable(@NonNull Drawable drawable, @NonNull Runnable runnable) {
            }
        };

        drawable = new MemberItemDrawable(getContext(), item, mCallBack);

        // The store's remote commands arrive on the member's topic.
        if (mqttManager == null) {
            mqttManager = new MqttManager(getContext().getApplicationContext(), this);
        }

        mImageView.setImageDrawable(drawable);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // The all-zero date marks no expiration. The charge button is then hidden with INVISIBLE,
        // so it keeps its space in the layout.
        if (item.getExpiration_date().equals("0000-00-00 00:00:00")) {
            mBtnCharge.setVisibility(View.INVISIBLE);
        } else {
            // The Korean text reads "the next payment date is <date>", with the date taken from
            // the timestamp in year-month-day form.
            mBtnCharge.setText("다음 결제 예정일은 " + formatter.format(item.getExpiration_date_timestamp()) + " 입니다.");
        }
    }

    @Override
    public void onDestroy() {
        // Only a logout, which clears LOG_IN before the screen closes, disconnects the
        // process-wide client.
        if (mqttManager != null && !Monte.configuration.sharedPreferences.getBoolean("LOG_IN", false)) {
            mqttManager.disconnectAll();
        }
        super.onDestroy();
    }

    @Override
    public void onSuccess() {
        // Both connection callbacks only log.
        Log.d(TAG, "mqtt connected");
    }

    @Override
    public void onConnectFailure(String msg) {
        Log.e(TAG, "mqtt connection failed: " + msg);
    }

    /**
     * A message naming one of the app's local actions is sent as that local broadcast.
     */
    @Override
    public void onReceiveMessage(String message) {
        // Sent remotely, REFRESH_CM means the server's list changed: the media service fetches it
        // again, as the CM tab's own refresh asks for it.
        if (Prisatia.ACTION_TYPE.REFRESH_CM.equals(message)) {
            // If no media controller is set on the activity, the refresh request is dropped. A
            // delay of 0 is passed with the command.
            MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(getActivity());
            if (mediaController != null) {
                Bundle bundle = new Bundle();
                bundle.putLong("delay", 0);
                mediaController.getTransportControls().sendCustomAction(PrisatiaMediaService.CMD_REFRESH_CM, bundle);
            }
            return;
        }
        // getFields lists the public fields of ACTION_TYPE, and field.get(null) reads their static
        // values. The first field equal to the message sends a broadcast whose action is the
        // message itself. A message that matches no field is ignored, and an access error is
        // logged before the loop goes on.
        for (Field field : Prisatia.ACTION_TYPE.class.getFields()) {
            try {
                // The message must be non-null, since equals is called on it.
                if (message.equals(field.get(null))) {
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(message));
                    return;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks on the charge button and the image do nothing. Logout only sends the LOGOUT local
        // broadcast.
        if (mBtnCharge.equals(view)) {
        } else if (mBtnLogout.equals(view)) {
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("LOGOUT"));
        } else if (mImageView.equals(view)) {
        }
    }

}
