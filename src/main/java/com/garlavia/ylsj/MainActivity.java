/*
 * Screen with a planet-name wheel and a photo view: tapping the album button asks for storage
 * permission, and only on success opens the album, whose picked image URI is then shown in
 * photoView. Each step is matched to its callback by a request code,
 * REQUEST_CODE_STORAGE_PERMISSION for the permission request and REQUEST_CODE_GET_ALBUM_PHOTO for
 * the album result.
 */
package com.garlavia.ylsj;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Arrays;
import java.util.List;

import top.dalvirix.framework.common.activity.BaseActivity;
import top.dalvirix.framework.common.camera.CameraHelper;
import top.dalvirix.framework.common.permission.OnPermissionRequestListener;
import top.dalvirix.framework.common.view.wheelview.WheelView;

public class MainActivity extends BaseActivity implements View.OnClickListener, OnPermissionRequestListener
{
    /** 相册图片 请求码 */
    private static final int REQUEST_CODE_GET_ALBUM_PHOTO = 101;
    /** 内存卡 请求码 */
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 102;
    /** 相册 请求码 */
    private static final int REQUEST_CODE_ALBUM_PERMISSION = 103;

    /**
     * Eight names handed to the wheel in this order.
     */
    private static final String[] PLANETS = new String[]
            {"Mercury", "Venus", "Earth", "Mars", "Jupiter", "Uranus", "Neptune", "Pluto" };

    /**
     * Both views are set in findViews, which must run before bundleListener dereferences
     * openAlbumBtn and before onActivityResult uses photoView.
     */
    private SimpleDraweeView photoView;
    private Button openAlbumBtn;

    @Override
    public int getContentViewId()
    {
        return R.layout.activity_main;
    }

    @Override
    public void findViews()
    {
        photoView = findViewById(R.id.main_photo);
        openAlbumBtn = findViewById(R.id.main_open_album);

        WheelView wheelView = findViewById(R.id.main_wheel_view);
        // Arrays.asList gives a fixed-size list backed by PLANETS, so adding or removing through
        // it throws UnsupportedOperationException.
        List<String> planets = Arrays.asList(PLANETS);
        wheelView.setItems(planets, 1);
    }

    @Override
    public void init()
    {

    }

    @Override
    public void bundleListener()
    {
        openAlbumBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.main_open_album:
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_CODE_STORAGE_PERMISSION, this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled pick returns before the switch, leaving the shown image as it was.
        if(resultCode != RESULT_OK)
            return;

        switch (requestCode)
        {
            case REQUEST_CODE_GET_ALBUM_PHOTO:
                photoView.setImageURI(data.getData());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionRequestSuccess(String requestPermission, int requestCode)
    {
        // Both arguments are ignored, so whichever permission request succeeds opens the album.
        CameraHelper.openAlbum(this, REQUEST_CODE_GET_ALBUM_PHOTO);
    }

    @Override
    public void onPermissionRequestFail(String requestPermission, int requestCode)
    {

    }
}
