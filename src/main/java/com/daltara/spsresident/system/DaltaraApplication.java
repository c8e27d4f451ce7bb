package com.daltara.spsresident.system;

import com.tencent.tinker.loader.app.TinkerApplication;

public class DaltaraApplication extends TinkerApplication {
    public DaltaraApplication() {
        // The delegate is looked up by this class name string, so renaming DaltaraApplicationLike
        // must update it here.
        super(7, "com.daltara.spsresident.system.DaltaraApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
