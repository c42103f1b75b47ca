/*
 * Gives Mod Menu a config screen factory; the constructor reference builds a
 * PvparenatiertaggerScreen from the parent screen Mod Menu supplies.
 */
package Jallerix.pvparenatiertagger.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class PvparenatiertaggerModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return PvparenatiertaggerScreen::new;
    }
}
