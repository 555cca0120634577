package mx.com.fennovo

/**
 * Write operations for one non-null entity type.
 */
interface EntityDao<Entity : Any> {
    fun update(entity: Entity): Int

    fun insert(entity: Entity): Long

    fun insertAll(oEntity: List<Entity>): List<Long>
}
