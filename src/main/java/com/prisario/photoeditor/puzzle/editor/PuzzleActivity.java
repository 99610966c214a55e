/*
 * Hosts the puzzle editor for a set of images passed in the launching intent, each wrapped in a
 * PuzzlePiece held in one shared list. switchEditor swaps between a template editor and an
 * image-list editor, and saves and restores each editor's state in PuzzleCache under its class
 * simple name. Image and sticker picks go to PuzzleSelectActivity, and onActivityResult routes the
 * chosen path back to the current editor. Saving renders a bitmap from the current editor and
 * writes it with a SaveImageTask on a background executor.
 */
package com.prisario.photoeditor.puzzle.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.photoeditor.IdResources;
import com.prisario.photoeditor.LayoutResources;
import com.prisario.photoeditor.StringResources;
import com.prisario.photoeditor.model.download.DownloadHelper;
import com.prisario.photoeditor.model.SaveImageTask;
import com.prisario.photoeditor.photoeditor.util.StorageUtil;
import com.prisario.photoeditor.puzzle.PuzzleCache;
import com.prisario.photoeditor.puzzle.editor.layout.ImageListEditor;
import com.prisario.photoeditor.puzzle.editor.layout.LayoutType;
import com.prisario.photoeditor.puzzle.editor.template.TemplateEditor;
import com.prisario.photoeditor.puzzle.select.PuzzleSelectActivity;
import com.prisario.photoeditor.puzzle.select.PuzzleSelectHelper;
import com.prisario.photoeditor.puzzle.select.SelectImage;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class PuzzleActivity extends AppCompatActivity implements View.OnClickListener
{
    private static final int REQUEST_PUZZLE = 1;
    private static final int REQUEST_STICKER = 2;

    static
    {
        // Enables AppCompat vector drawables from resources in a static block, so the setting is
        // in place before any instance inflates its views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The template editor receives this list itself, so removeImage changes what that editor sees.
     */
    private final ArrayList<PuzzlePiece> images = new ArrayList<>();
    /**
     * Holds the image being replaced from pickImage until its result arrives in onActivityResult.
     */
    private SelectImage pendingImage;
    private LayoutHelper layoutHelper;
    private ViewGroup container;
    private Editor currentEditor;
    private View saveView;
    private PuzzleSelectHelper imageSelector;
    private float saveImageScale;

    private void setSaveEnabled(boolean set)
    {
        saveView.setEnabled(set);
        // A disabled save button is shown at 60% opacity.
        saveView.setAlpha(set ? 1.0f : 0.6f);
    }

    private void saveEditorState()
    {
        if (currentEditor != null)
            PuzzleCache.putState(currentEditor.getClass().getSimpleName(), currentEditor.saveState());
    }

    private void restoreEditorState()
    {
        if (currentEditor != null)
        {
            Object o = PuzzleCache.getState(currentEditor.getClass().getSimpleName());
            if (o != null)
                currentEditor.restoreState(o);
        }
    }

    public final void switchEditor(int layoutType)
    {
        // Layout type 0 selects the template editor with the full list; any other type selects the
        // list editor with only the pieces before the first placeholder.
        boolean templateSelected = layoutType == 0;
        layoutHelper.select(layoutType);
        // The outgoing editor's state is saved before it is replaced, and the new editor is
        // attached before its cached state is restored into it.
        saveEditorState();
        currentEditor = templateSelected ? new TemplateEditor(this, images) :
                new ImageListEditor(this, collectImages());
        currentEditor.attach(container);
        restoreEditorState();
    }

    private List collectImages()
    {
        List list = new ArrayList<>();
        for (PuzzlePiece piece : images)
        {
            if (piece.isPlaceholder())
                break;
            list.add(piece);
        }
        return list;
    }

    public final void removeImage(PuzzlePiece removePiece)
    {
        // After removing the piece and its cache entry, every remaining piece with an equal path
        // is removed as well, and save is disabled once the list is empty.
        images.remove(removePiece);
        PuzzleCache.remove(removePiece.getImageKey());
        if (images.isEmpty())
            setSaveEnabled(false);
        else
        {
            // Also drop the other pieces that share the removed piece's path
            ArrayList removeList = new ArrayList<>();
            for (PuzzlePiece piece : images)
                if (removePiece.getPath().equals(piece.getPath()))
                    removeList.add(piece);
            if (!removeList.isEmpty())
            {
                images.removeAll(removeList);
                if (images.isEmpty())
                    setSaveEnabled(false);
            }
        }
    }

    public final void pickImage(SelectImage image)
    {
        pendingImage = image;
        Intent intent = new Intent(this, PuzzleSelectActivity.class);
        intent.setAction("action_pick_image");
        startActivityForResult(intent, REQUEST_PUZZLE);
    }

    public final PuzzleSelectHelper getImageSelector()
    {
        // Created lazily; onDestroy releases it only if it was created.
        if (imageSelector == null)
            imageSelector = new PuzzleSelectHelper(this);
        return imageSelector;
    }

    public final LayoutHelper getLayoutHelper()
    {
        return layoutHelper;
    }

    public final void saveImage()
    {
        if (images.isEmpty())
            return;
        // Saving needs StorageUtil to report more than 50,000,000 free; otherwise a warning is
        // shown and nothing is rendered.
        if (StorageUtil.getAvailableSize() <= 50000000L)
        {
            ToastUtils.showWarning(this, StringResources.insufficientStorage);
            return;
        }
        Bitmap bitmap = null;
        try
        {
            bitmap = currentEditor.createBitmap();
        } catch (OutOfMemoryError | NullPointerException e)
        {
            e.printStackTrace();
        }
        if (bitmap == null)
        {
            ToastUtils.show(this, StringResources.saveFailed);
            return;
        }
        String s = null;
        // The optional save_dir extra is passed through, or null when it is absent.
        if (this.getIntent() != null)
            s = this.getIntent().getStringExtra("save_dir");
        SaveImageTask saveImageTask = new SaveImageTask(this.getApplicationContext(), bitmap, s);
        saveImageTask.setListener(new SaveResultListener(this));
        // Each save runs on a newly created cached thread pool.
        saveImageTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
    }

    public final void refreshLayout()
    {
        if (currentEditor instanceof TemplateEditor)
        {
            ((TemplateEditor) currentEditor).getLayoutView().refresh();
        }
    }

    public final float getSaveImageScale()
    {
        return saveImageScale;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (REQUEST_PUZZLE == requestCode)
        {
            if (resultCode == Activity.RESULT_OK && data != null)
            {
                String path = data.getData().getPath();
                if (path != null)
                {
                    // The picked path is recorded for the pending image in the cache before the
                    // editor handles it; pendingImage is cleared whatever the result.
                    PuzzleCache.updatePath(pendingImage, path);
                    currentEditor.onImagePicked(requestCode, pendingImage, path);
                }
            }
            pendingImage = null;
            return;
        }
        if (REQUEST_STICKER == requestCode)
        {
            if (resultCode == Activity.RESULT_OK && data != null)
            {
                String path = data.getData().getPath();
                // Sticker picks have no image being replaced, so null is passed in its place.
                currentEditor.onImagePicked(requestCode, null, path);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == IdResources.back)
            onBackPressed();
        else if (v.getId() == IdResources.save)
            saveImage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        List imageList = intent.getParcelableArrayListExtra("images");
        // With no images, onCreate returns before any layout, editor or cache registration is set
        // up.
        if (imageList == null || imageList.isEmpty())
            return;
        // Defaults to 1.0 and is exposed through getSaveImageScale.
        saveImageScale = intent.getFloatExtra("save_image_scale", 1.0f);
        layoutHelper = new LayoutHelper(this);
        // The layout helper is given type 0 before switchEditor reads getSelected.
        layoutHelper.setLayout(LayoutType.get(0));
        images.clear();
        for (int i = 0; i < imageList.size(); i++)
        {
            PuzzlePiece piece = new PuzzlePiece(this, (SelectImage) imageList.get(i));
            images.add(piece);
        }
        setContentView(LayoutResources.puzzleActivity);
        // The container must be found before switchEditor attaches the first editor to it.
        container = (ViewGroup) findViewById(IdResources.container);
        saveView = findViewById(IdResources.save);
        saveView.setOnClickListener(this);
        findViewById(IdResources.back).setOnClickListener(this);
        switchEditor(layoutHelper.getSelected());
        PuzzleCache.register(this);
    }

    @Override
    protected void onDestroy()
    {
        // The current editor's state is cached, and the activity unregistered from the cache,
        // before the shared image list is cleared.
        saveEditorState();
        PuzzleCache.unregister(this);
        images.clear();
        if (imageSelector != null)
            imageSelector.release();
        DownloadHelper.release();
        super.onDestroy();
    }
}
