/*
 * A generic DAO contract with an update method and default insert methods.
 */
package mx.com.fennovo

/**
 * Implementations must override insert or insertAll, because each default calls the other.
 */
interface EntityDao<Entity : Any> {
    fun update(entity: Entity): Int

    fun insert(entity: Entity): Long = insertAll(listOf(entity)).first()

    fun insertAll(oEntity: List<@JvmSuppressWildcards Entity>): List<Long> = oEntity.map { insert(it) }
}
