/*
 * Manages the list of registered Bluetooth devices stored through BleDeviceProfileDao. onCreate
 * wires the title, the list and two add buttons: one shown when the list is empty and one beside
 * the list. loadDevices then reads every row into mDevices and switches between the empty and list
 * layouts. Choosing a device in BleDialog runs registerDevice, which skips known addresses,
 * inserts the new row and reloads. Tapping a row deletes it by address and reloads. mDevices is
 * the adapter's only data, so every change goes through loadDevices.
 */
package com.ck.health.ui.activity.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ck.health.R;
import com.ck.health.base.BaseDataBindingActivity;
import com.ck.health.base.OnSingleClickListener;
import com.ck.health.database.HealthMonitorDataBase;
import com.ck.health.database.dao.BleDeviceProfileDao;
import com.ck.health.database.entity.BleDeviceProfileEntity;
import com.ck.health.databinding.ActivityDeviceBinding;
import com.ck.health.databinding.ListItemDeviceProfileBinding;
import com.ck.health.dialog.BleDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The registered BLE heart-rate devices (ble_device_profile) that workouts read. The add button
 * lists the paired devices (BleDialog); the chosen one is registered. Tapping a registered
 * device removes it.
 */
public class DeviceActivity extends BaseDataBindingActivity<ActivityDeviceBinding> {

    private BleDeviceProfileDao mDao;
    /**
     * Mirrors the database rows and is refilled by loadDevices; the adapter reads positions from
     * it.
     */
    private final List<BleDeviceProfileEntity> mDevices = new ArrayList<>();
    private final DeviceAdapter mAdapter = new DeviceAdapter();
    private BleDialog mBleDialog;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, DeviceActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_device);
        mDao = HealthMonitorDataBase.getInstance(this).getBleDeviceProfileDao();

        binding.deviceTitle.setLeftOnClickListener(v -> finish());
        binding.deviceListInventory.setLayoutManager(new LinearLayoutManager(this));
        binding.deviceListInventory.setAdapter(mAdapter);
        binding.emptyDeviceAddBody.setOnClickListener(v -> showBleDialog());
        binding.listDeviceAddBody.setOnClickListener(v -> showBleDialog());
        loadDevices();
    }

    private void showBleDialog() {
        // The dismiss lambda reads mBleDialog when it is clicked, which is after the assignment
        // here.
        mBleDialog = BleDialog.createDialog(this, null, v -> mBleDialog.dismiss(), this::registerDevice);
        mBleDialog.show();
    }

    @SuppressLint("MissingPermission")
    private void registerDevice(android.bluetooth.BluetoothDevice device) {
        // A device already registered under the same address is ignored, so picking it again adds
        // no duplicate row.
        for (BleDeviceProfileEntity registered : mDevices) {
            if (registered.deviceAddress.equals(device.getAddress())) {
                return;
            }
        }
        BleDeviceProfileEntity entity = new BleDeviceProfileEntity();
        entity.deviceAddress = device.getAddress();
        // The name can be null; the list then shows the address instead.
        entity.deviceName = device.getName();
        mDao.insert(entity);
        loadDevices();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void loadDevices() {
        // Clearing before adding replaces the whole list, so deleted rows disappear from it.
        mDevices.clear();
        mDevices.addAll(mDao.getAll());
        boolean empty = mDevices.isEmpty();
        binding.deviceEmptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        binding.deviceListLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        // A full refresh is used because an insert or delete can shift any position.
        mAdapter.notifyDataSetChanged();
    }

    private class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(ListItemDeviceProfileBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            BleDeviceProfileEntity entity = mDevices.get(position);
            holder.binding.itemText.setText(entity.deviceName != null ? entity.deviceName : entity.deviceAddress);
            holder.binding.setOnSingleClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The entity captured at bind time supplies the address to delete.
                    mDao.deleteDeviceAddress(entity.deviceAddress);
                    loadDevices();
                }
            });
            // Applies the listener now rather than on the next frame, so a recycled row never
            // keeps the previous device's click.
            holder.binding.executePendingBindings();
        }

        @Override
        public int getItemCount() {
            return mDevices.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final ListItemDeviceProfileBinding binding;

            ViewHolder(ListItemDeviceProfileBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
