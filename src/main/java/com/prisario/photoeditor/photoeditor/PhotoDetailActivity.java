/*
 * Shows one image, given as the intent's data URI, and offers share, delete, set-as and edit on
 * it. onCreate resolves the URI to a file path once (outputPath), and the toolbar subtitle and
 * share both use it. Leaving the screen always goes through doBackOperation, which finishes with
 * the URI attached. RESULT_OK means edit was chosen; RESULT_CANCELED means back was pressed.
 */
package com.prisario.photoeditor.photoeditor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lb.library.CustomFileProvider;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.SizeViewResources;
import com.prisario.photoeditor.model.UriUtil;
import com.prisario.photoeditor.photoeditor.util.StorageUtil;
import app.settings.ImageLoader;

import java.io.File;

public class PhotoDetailActivity extends AppCompatActivity implements View.OnClickListener {

    Uri imageUri;
    String outputPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);

        Intent intent = getIntent();
        imageUri = intent.getData();
        // This may be null when the URI has no file behind it. The subtitle and share code below
        // both handle that case.
        outputPath = UriUtil.getPath(getApplicationContext(), imageUri);

        final ImageView previewImage = (ImageView) findViewById(R.id.detail_image);
        Toolbar toolbarPhoto = (Toolbar) findViewById(R.id.toolbar);
        toolbarPhoto.setNavigationOnClickListener(this);

        LinearLayout view = (LinearLayout) findViewById(R.id.detail_share);
        view.setOnClickListener(this);
        StorageUtil.setupToolButton(view, SizeViewResources.ic_share, R.string.share);

        view = (LinearLayout) findViewById(R.id.detail_delete);
        view.setOnClickListener(this);
        StorageUtil.setupToolButton(view, SizeViewResources.ic_delete, R.string.delete);

        view = (LinearLayout) findViewById(R.id.detail_set_as);
        view.setOnClickListener(this);
        StorageUtil.setupToolButton(view, SizeViewResources.ic_set_as, R.string.set_as);


        view = (LinearLayout) findViewById(R.id.detail_edit);
        view.setOnClickListener(this);
        StorageUtil.setupToolButton(view, SizeViewResources.ic_edit, R.string.edit);

        // With a null outputPath, new File(null) throws NullPointerException. The catch only
        // prints it, so the screen still opens, just without a folder subtitle.
        try {
            String parentPath = new File(outputPath).getParent();
            parentPath = getString(R.string.photo_path_format, parentPath);
            toolbarPhoto.setSubtitle(parentPath);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        ImageLoader.load(previewImage, imageUri);
    }

    @Override
    public void onBackPressed() {
        doBackOperation(RESULT_CANCELED, true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.detail_share) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The image goes out as EXTRA_STREAM with a read grant: a content URI of the app's
                // file provider, or the original URI when it does not map to a file.
                intent.putExtra(Intent.EXTRA_STREAM, outputPath == null ? imageUri
                        : CustomFileProvider.getUriForFile(this,
                        getString(R.string.fileProviderAuthority), new File(outputPath)));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/*");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();;
            }
        } else if (v.getId() == R.id.detail_delete) {
            // Only the OK button acts, through DeleteConfirmListener, which is given this
            // activity. The null listener on "no" just dismisses the dialog.
            new AlertDialog.Builder(PhotoDetailActivity.this)
                    .setTitle(R.string.delete)
                    .setMessage(R.string.delete_message)
                    .setPositiveButton(android.R.string.ok, new DeleteConfirmListener(this))
                    .setNegativeButton(android.R.string.no, null).show();

        } else if (v.getId() == R.id.detail_set_as) {
            try {
                // ACTION_ATTACH_DATA lets the user pick an app that uses the image, for example as
                // a wallpaper or contact photo. The read grant lets that app open the URI. If no
                // app can take it, the exception is printed and ignored.
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(imageUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, getString(R.string.set_as)));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (v.getId() == R.id.detail_edit) {
            doBackOperation(RESULT_OK, true);
        } else {
            onBackPressed();
        }
    }

    /**
     * Both callers pass isUpdated = true, so the result always carries imageUri as its data. The
     * caller tells edit from back only by resultCode.
     */
    final void doBackOperation(int resultCode, boolean isUpdated) {
        Intent intent = new Intent();
        if (isUpdated) {
            intent.setData(imageUri);
        }
        setResult(resultCode, intent);
        finish();
    }
}
