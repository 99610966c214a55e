/*
 * Holds the fixed list of eight texture entries, built once in a lazily created singleton. Each
 * entry stores the zip's server address, its local zip path, the folder it unpacks into, the
 * thumbnail address and the two layer file names, in the AppInfo fields the class comment lists.
 */
package texture;

import java.util.ArrayList;
import java.util.List;

import app.update.ServerConfig;
import model.AppInfo;

/**
 * The textures of the background tool's texture tab. Each is a zip on the material server
 * (ServerConfig.editBaseUrl + "border/"), downloaded into ServerConfig.borderDir and unpacked into
 * a folder of its name, which holds the two layers laid over the photo: the screen layer (its
 * iconUrl) and the multiply layer (its downloadUrl). The title is the thumbnail's address.
 */
public class TextureManager {

    /**
     * Entries are named border_1 to border_8.
     */
    private static final int COUNT = 8;
    private static TextureManager instance;

    private final List<AppInfo> textures = new ArrayList<>();

    private TextureManager() {
        // Example for i = 3: zip at editBaseUrl + "border/border_3.zip", saved to borderDir +
        // "border_3.zip", unpacked into borderDir + "border_3"; borderDir is joined without a
        // separator, so it must end with one.
        for (int i = 1; i <= COUNT; i++) {
            String name = "border_" + i;
            AppInfo texture = new AppInfo();
            texture.setPackageName(ServerConfig.editBaseUrl + "border/" + name + ".zip");
            texture.setFilePath(ServerConfig.borderDir + name + ".zip");
            texture.setDescription(ServerConfig.borderDir + name);
            texture.setTitle(ServerConfig.editBaseUrl + "border/" + name + ".jpg");
            texture.setIconUrl("screen.png");
            texture.setDownloadUrl("multiply.png");
            textures.add(texture);
        }
    }

    /**
     * Synchronized so two threads asking at once still get a single instance.
     */
    public static synchronized TextureManager getInstance() {
        if (instance == null) {
            instance = new TextureManager();
        }
        return instance;
    }

    /**
     * Returns the list itself, so every caller sees and shares the same entries.
     */
    public List getTextures() {
        return textures;
    }
}
