package offline

import gv.z_2

object BuilderFactory {
    fun createBuilder(): z_2.a_2 = z_2.a_2()
}
