// Stand-in for Curios' ICuriosItemHandler (top.theillusivec4.curios.api.type.capability): an entity's curios by slot identifier.
package top.theillusivec4.curios.api.type.capability;

import java.util.Map;

import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public interface ICuriosItemHandler {
    Map<String, ICurioStacksHandler> getCurios();
}
