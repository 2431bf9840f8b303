// Stand-in for NeoForge's ModContainer: a loaded mod's bus and configs; making one loads the mod's lang file.
package net.neoforged.fml;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.locale.Language;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final IEventBus eventBus;
    private final Map<ModConfig.Type, ModConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);

    public ModContainer(String modId, IEventBus eventBus) {
        this.eventBus = eventBus;
        Language.load(modId);
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        configs.put(type, spec);
    }

    public ModConfigSpec getConfig(ModConfig.Type type) {
        return configs.get(type);
    }
}
