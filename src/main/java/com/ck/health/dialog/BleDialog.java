/*
 * Shows a dialog that lists the devices already bonded with the phone's Bluetooth adapter and
 * reports the one the user taps. createDialog stores the confirm, cancel and selection listeners.
 * onCreate loads dialog_device, and setLayout wires the buttons and fills ListViewAdapter from the
 * bonded set. Tapping a row passes that device to the selection listener, if there is one, and
 * dismisses the dialog. An exception during setup dismisses the dialog instead of leaving a partly
 * built one.
 */
package com.ck.health.dialog;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ck.health.R;

import java.util.ArrayList;
import java.util.Set;

public class BleDialog extends Dialog {

    View cancel_body;
    View confirm_body;
    /**
     * Called with the tapped device before the dialog closes; may be null.
     */
    private OnSelectItemListener selectItemListener;
    private View.OnClickListener positiveOnClickListener;
    private View.OnClickListener negativeOnClickListener;
    Context mContext;
    ListView list_rv;
    private BleDialog.ListViewAdapter MbleListRecyclerAdapter;
    private BluetoothAdapter bleAdapter;   //블루투스를 사용하는데 필요한 블루투스 어댑터


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A failure anywhere in setup, such as a missing view or system service, is caught here
        // and the dialog is dismissed. The inner catch ignores a failure of dismiss itself.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.dialog_device);
            this.setCancelable(true);

            setLayout();

        } catch (Exception e) {
            try {
                this.dismiss();
            } catch (Exception ex) {
            }
        }
    }

    private BleDialog(Context context) {
        super(context);
    }

    /**
     * The only public way to build the dialog. A null button listener leaves that button without a
     * click handler, and a null selection listener still lets a row tap close the dialog.
     */
    public static BleDialog createDialog(Context context,
                                         View.OnClickListener positive_listener, View.OnClickListener negative_listener,
                                         OnSelectItemListener onSelectItemListener) {
        return new BleDialog(context, positive_listener, negative_listener, onSelectItemListener);
    }

    public interface OnSelectItemListener {
        void onSelectItem(BluetoothDevice item);
    }

    private BleDialog(Context context, View.OnClickListener positive_listener, View.OnClickListener negative_listener, OnSelectItemListener onSelectItemListener) {
        super(context);
        this.mContext = context;

        this.positiveOnClickListener = positive_listener;
        this.negativeOnClickListener = negative_listener;
        this.selectItemListener = onSelectItemListener;
    }


    private void setLayout() {
        cancel_body = findViewById(R.id.cancel_body);
        confirm_body = findViewById(R.id.confirm_body);
        // Button handlers are set only when given. Nothing here dismisses the dialog on a button
        // click, so the listener must do that if needed.
        if (positiveOnClickListener != null) {
            confirm_body.setOnClickListener(positiveOnClickListener);
        }

        if (negativeOnClickListener != null) {
            cancel_body.setOnClickListener(negativeOnClickListener);

        }

        // 블루투스 어댑터를 얻는다.
        final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        bleAdapter = bluetoothManager.getAdapter();
        // 레이아웃과 리스트뷰를 연결해주자.
        list_rv = (ListView) findViewById(R.id.list_rv);
        MbleListRecyclerAdapter = new BleDialog.ListViewAdapter(mContext);
        list_rv.setAdapter(MbleListRecyclerAdapter);

        //페어링된 기기가 있다면 리스트에 추가하는 기능
        BluetoothAdapter mPairedBleAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = mPairedBleAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            ArrayList<BluetoothDevice> devices = new ArrayList<>();
            for (BluetoothDevice pairedDevice : pairedDevices)
                devices.add(pairedDevice); // 이미 페어링된 장치를 devices 어레이리스트에 추가
            MbleListRecyclerAdapter.addBleList(devices);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }



    /**
     * Backs the ListView with a position-indexed copy of the bonded devices and builds each row
     * from list_item_device_dialog.
     */
    private class ListViewAdapter extends BaseAdapter {
        private Context mContext;
        // 블루투스 장치객체를 담을 어레이리스트를 생성한다.
        ArrayList<BluetoothDevice> mPairedDevices = new ArrayList<>();


        public ListViewAdapter(Context mContext) {
            super();
            this.mContext = mContext;
        }

        // 어레이리스트를 업데이트하는 함수를 선언
        public void addBleList(ArrayList<BluetoothDevice> device) {
            // Replaces the list rather than appending to it, so a second call with the same
            // devices does not duplicate rows. notifyDataSetChanged makes the ListView redraw.
            mPairedDevices.clear();
            mPairedDevices.addAll(device);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (mPairedDevices == null)
                return 0;
            return mPairedDevices.size();
        }

        @Override
        public Object getItem(int i) {
            return mPairedDevices.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            BleDialog.ViewHolder ViewHolder;
            final int position = i;
            // Rows are recycled. A new view is inflated, and its child views are cached in a
            // ViewHolder tag, only when there is no view to reuse.
            if (convertView == null) {
                ViewHolder = new BleDialog.ViewHolder();
                convertView = View.inflate(mContext, R.layout.list_item_device_dialog, null);
                ViewHolder.device_name = convertView.findViewById(R.id.item_text);
                ViewHolder.item_lay = convertView.findViewById(R.id.item_constraint);
                convertView.setTag(ViewHolder);
            } else {
                ViewHolder = (BleDialog.ViewHolder) convertView.getTag();
            }

            // A null device name shows as empty text.
            ViewHolder.device_name.setText(mPairedDevices.get(i).getName());
            // The listener is replaced on every bind, so a recycled row reports its current
            // position. For example, a row reused for position 2 returns mPairedDevices.get(2).
            ViewHolder.item_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(selectItemListener != null) {
                        selectItemListener.onSelectItem(mPairedDevices.get(position));
                        dismiss();
                    }else{
                        dismiss();
                    }
                }
            });


            return convertView;
        }
    }

    private class ViewHolder {
        public ConstraintLayout item_lay;
        public TextView device_name;
    }
}
