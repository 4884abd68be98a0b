/*
 * Holds a fixed name and one mutable slot per component kind; each slot stays null until other
 * code assigns it. toString returns the name, so lists and messages show configurations by it.
 */
package app.table;

/**
 * A named set of view components, registered in ConfigRegistry and bound to views. The path
 * calculator and the bend handler are always present.
 */
class Configuration {
    /**
     * Final and set only by the constructor, so a configuration never changes its name.
     */
    final String name;
    BendHandler bendHandler;
    PathCalculator pathCalculator;
    ShapeHitTester hitTester;
    PathCollector pathCollector;
    ConfigHandler handler;
    hv hvComponent;
    dP dPComponent;
    gA gAComponent;
    B bComponent;
    k8 k8Component;
    i9 i9Component;
    fS fSComponent;
    e8 e8Component;
    hV hVComponent;
    hd hdComponent;
    hb hbComponent;

    Configuration(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}

// Component kinds a configuration can hold that nothing in the program names otherwise; they are
// only keys of the registry.
interface hv {
}

interface dP {
}

interface gA {
}

interface B {
}

interface k8 {
}

interface i9 {
}

interface fS {
}

interface e8 {
}

interface hV {
}

interface hd {
}

interface hb {
}
